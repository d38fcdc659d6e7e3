/*
 * Robolectric tests for the pages a scenic detail leads to: survey entries, periphery lists, hotel
 * detail, the three-tab recommendation screen, product and spot detail, promotions, city and tour
 * lists, and plain text pages. Helpers wait for adapters or web views to be filled, then build
 * each row through the adapter and compare row texts in order; tap fires an item click and returns
 * the intent it started. Recommendation tests open ActivitySenicRecommand for scenic 18 and wait
 * for its first tab, while productIntent walks to the specialty tab and returns the detail intent
 * of the first product. Several tests set the stored location or city first, because the lists are
 * filtered or sorted by it. Downloads left under SCENIC are removed after every test through
 * ScenicDetailTest.cleanScenic.
 */
package com.qualavo.tourkit;

import static com.qualavo.tourkit.ScenicDetailTest.API;
import static com.qualavo.tourkit.ScenicDetailTest.MOBILE;
import static com.qualavo.tourkit.ScenicDetailTest.SCENIC;
import static com.qualavo.tourkit.ScenicDetailTest.click;
import static com.qualavo.tourkit.ScenicDetailTest.delete;
import static com.qualavo.tourkit.ScenicDetailTest.opens;
import static com.qualavo.tourkit.ScenicDetailTest.playable;
import static com.qualavo.tourkit.ScenicDetailTest.playing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavo.tourkit.model.SenicRegion;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import mobi.norvetra.youbei.R;

/** The pages a scenic detail leads to: survey, periphery, hotels, recommendations, promotions, lists and static pages. */
public class ScenicPagesTest extends AppTest {

	@After
	public void removeDownloads() {
		// Recommendation tests download spot clips into the 少林寺 folder, so it is cleared after
		// each one.
		ScenicDetailTest.cleanScenic();
	}

	/** Opens a row of the survey menu of 少林寺 and the page it starts. */
	static <T extends Activity> T survey(int row, Class<T> page) {
		// row is the view id of the menu entry to tap; each entry opens its page with the scenic
		// id 18.
		ActivitySenicSurvey s = start(ActivitySenicSurvey.class, new Intent().putExtra("id", "18"));
		T p = start(page, opens(click(s, row), page, "id", "18"));
		// The first text field fills only after the page's reply arrives.
		waitUntil(() -> text(p, R.id.txt_1).length() > 0);
		return p;
	}

	static String webData(Activity a, int id) {
		// Waits until the page has passed HTML to the WebView, then returns that HTML as given.
		waitUntil(() -> shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL() != null);
		return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static String webUrl(Activity a, int id) {
		// Waits until the WebView was told to load a URL, then returns it.
		waitUntil(() -> shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl() != null);
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** Waits for the rows of a list or grid, checks their texts in order, and returns the view. */
	static AdapterView<?> rows(View list, int textId, String... texts) {
		// The view must be an AdapterView; the cast fails for any other view.
		AdapterView<?> v = (AdapterView<?>) list;
		waitUntil(() -> v.getAdapter() != null);
		// The item count must match exactly, so an extra or missing row fails here.
		assertEquals(texts.length, v.getAdapter().getCount());
		for (int i = 0; i < texts.length; i++) assertEquals(texts[i], text(row(v, i), textId));
		return v;
	}

	static View row(AdapterView<?> v, int i) {
		// Builds the row afresh through the adapter with no view to reuse, so it works for rows
		// not laid out on screen.
		return v.getAdapter().getView(i, null, (ViewGroup) v);
	}

	static Intent tap(Activity a, AdapterView<?> v, int i) {
		// Passes the index as both position and id.
		v.performItemClick(row(v, i), i, i);
		return nextStarted(a);
	}

	static ActivitySenicRecommand recommand() {
		ActivitySenicRecommand a = start(ActivitySenicRecommand.class, new Intent().putExtra("id", "18").putExtra("name", "少林寺"));
		// The tab fragment and its view are made after the activity starts, so they are waited for
		// before any lookup.
		waitUntil(() -> a.fragment_recomand_scenic != null && a.fragment_recomand_scenic.getView() != null);
		return a;
	}

	static AdapterView<?> spots(ActivitySenicRecommand a) {
		// The spots tab of scenic 18 lists three spots in this order.
		return rows(a.fragment_recomand_scenic.getView().findViewById(R.id.recomend_list), R.id.recommend_item_name, "山门", "大雄宝殿", "塔林");
	}

	static Intent productIntent() {
		ActivitySenicRecommand a = recommand();
		a.findViewById(R.id.id_btn_spacialty).performClick();
		// The specialty button selects page 1 of the pager.
		assertEquals(1, a.pager.getCurrentItem());
		waitUntil(() -> a.fragment_recommand_spacialty != null && a.fragment_recommand_spacialty.getView() != null);
		AdapterView<?> list = rows(a.fragment_recommand_spacialty.getView().findViewById(R.id.recomend_list), R.id.recommend_item_name, "少林素饼", "嵩山绿茶");
		// Product rows hide the speaker icon that spot rows use to play audio.
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.recommend_item_perform_guide).getVisibility());
		// Product details open with type 1, while spots open with type 0.
		return opens(tap(a, list, 0), ActivityRecommendDetail.class, "type", "1", "price", "38.5", "fee", "8", "product_id", "301",
				"product_name", "少林素饼", "thumbnail", "/Uploads/img/product_301_s.png");
	}

	@Test
	public void surveyOverviewShowsTheLongDescription() {
		ActivitySenicSurvey s = start(ActivitySenicSurvey.class, new Intent().putExtra("id", "18"));
		ActivityInfomationDetail p = start(ActivityInfomationDetail.class, opens(click(s, R.id.id_item_survey), ActivityInfomationDetail.class, "id", "18", "type", "1"));
		assertEquals("景区概况", text(p, R.id.id_title));
		assertTrue(webData(p, R.id.webView1).contains("少林寺位于嵩山五乳峰下"));
		// The page shows HTML from the server, and its WebView must not read local files.
		assertFalse("server HTML reads no local files", ((WebView) p.findViewById(R.id.webView1)).getSettings().getAllowFileAccess());
	}

	@Test
	public void surveyInformationShowsHoursServicesPhoneAndTickets() {
		ActivityInfomation_1 p = survey(R.id.id_item_information, ActivityInfomation_1.class);
		// Title and four fields are joined with bars so one assertion covers the whole page.
		assertEquals("景区资讯|08:00-17:30|讲解、寄存、停车|0371-62745166|成人票100元，学生半价", text(p, R.id.txt_infomation_title) + "|"
				+ text(p, R.id.txt_1) + "|" + text(p, R.id.txt_2) + "|" + text(p, R.id.txt_3) + "|" + text(p, R.id.txt_4));
	}

	@Test
	public void surveyTrafficAndReminderShowTheirTwoFields() {
		ActivityInfomation_2 traffic = survey(R.id.id_item_traffic, ActivityInfomation_2.class);
		assertEquals("河南省登封市少林景区|郑州汽车站乘坐至登封的班车，转8路公交", text(traffic, R.id.txt_1) + "|" + text(traffic, R.id.txt_2));
		// The reminder entry uses the same page class as traffic but fills its two headings too.
		ActivityInfomation_2 reminder = survey(R.id.id_item_reminder, ActivityInfomation_2.class);
		assertEquals("参观须知|寺内禁止吸烟|最佳游览季节|春秋两季最佳", text(reminder, R.id.txt_title_1) + "|" + text(reminder, R.id.txt_1) + "|"
				+ text(reminder, R.id.txt_title_2) + "|" + text(reminder, R.id.txt_2));
		// both pages share the header next to the back button
		assertEquals("旅游信息", ((TextView) ((ViewGroup) reminder.findViewById(R.id.id_back).getParent()).getChildAt(1)).getText().toString());
	}

	@Test
	public void peripheryListsNearbySpotsAndHotelsAndOpensThem() {
		// Sets a stored position so nearby spots get distances to show.
		prefs().setLastLocationPosition(112.935f, 34.508f);
		ActivitySenicPeriphery a = start(ActivitySenicPeriphery.class, new Intent().putExtra("senic_id", "18"));
		AdapterView<?> senics = rows(a.findViewById(R.id.per_gridview_senic), R.id.id_best_place_name, "龙门石窟", "清明上河园");
		// Distance is shown in km with one decimal place.
		assertTrue(text(row(senics, 0), R.id.id_best_place_name_distance).matches("\\d+\\.\\dkm"));
		// The same list opens template 1 for scenic 19 and template 2 for scenic 20.
		opens(tap(a, senics, 0), ActivitySportDetails.class, "senic_id", "19");
		opens(tap(a, senics, 1), ActivitySenicSimple.class, "senic_id", "20");
		AdapterView<?> hotels = rows(a.findViewById(R.id.per_gridview_hotel), R.id.id_best_place_name, "嵩山禅院酒店", "少林武术客栈");
		// Hotel rows open the hotel detail by hotel_id.
		ActivityHotelDetalis hotel = start(ActivityHotelDetalis.class, opens(tap(a, hotels, 1), ActivityHotelDetalis.class, "hotel_id", "702"));
		waitUntil(() -> text(hotel, R.id.txt_hotel_name).equals("少林武术客栈"));
		assertTrue(webData(hotel, R.id.web_hotel).contains("可预约武术体验课程"));
		assertFalse("server HTML reads no local files", ((WebView) hotel.findViewById(R.id.web_hotel)).getSettings().getAllowFileAccess());
	}

	@Test
	public void recommendSpotsTabListsSpotsAndOpensTheirDetail() {
		ActivitySenicRecommand a = recommand();
		// A spot opens its detail with type 0, the spot id and the server path of its clip.
		Intent i = opens(tap(a, spots(a), 2), ActivityRecommendDetail.class, "id", "18", "spot_id", "183", "type", "0", "senic_name", "少林寺",
				"name", "塔林", "sound", "/Uploads/Download/2016-05-01/spot_183.mp3");
		ActivityRecommendDetail d = start(ActivityRecommendDetail.class, i);
		assertEquals("推荐景点|塔林", text(d, R.id.id_title) + "|" + text(d, R.id.txt_recomment_title));
		assertEquals("<p>现存唐至清代砖石墓塔两百余座。</p>", webData(d, R.id.recommend_detail_info));
		// Spot details hide the buying buttons and show the player.
		assertEquals(View.GONE, d.findViewById(R.id.button_area).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.id_player_control).getVisibility());
	}

	@Test
	public void recommendSpeakerDownloadsSpotAudioThenPlaysAndStops() throws Exception {
		// Clears the folder so the first logged-in tap must download the clip.
		delete(new File(SCENIC + "少林寺"));
		ActivitySenicRecommand a = recommand();
		ImageView speaker = (ImageView) row(spots(a), 0).findViewById(R.id.recommend_item_perform_guide);
		speaker.performClick();
		// The speaker needs a login and opens the login screen without one.
		opens(nextStarted(a), ActivityLogin.class);
		loginAs(MOBILE);
		speaker.performClick();
		// The first tap after login only starts the download.
		assertEquals("文件正在下载请稍后", lastToast());
		File mp3 = new File(SCENIC + "少林寺/spot_181.mp3");
		waitUntil(mp3::exists);
		playable(Uri.fromFile(mp3));
		// Once the clip is on the card, the next tap plays it, and the tap after stops it.
		speaker.performClick();
		waitUntil(() -> playing(a, "FragmentRecomandScenic"));
		speaker.performClick();
		assertFalse(playing(a, "FragmentRecomandScenic"));
		// An empty clip placed inside the unpacked package folder for the second spot.
		File packaged = new File(SCENIC + "少林寺/senic_18/spot_182.mp3");
		packaged.getParentFile().mkdirs();
		packaged.createNewFile();
		playable(Uri.fromFile(packaged));
		// Builds the rows again so the second row's speaker is a fresh view.
		AdapterView<?> list = spots(a);
		ImageView second = (ImageView) row(list, 1).findViewById(R.id.recommend_item_perform_guide);
		row(list, 2); // the list builds another row (scrolling) before the tap
		second.performClick();
		// Checked right after the tap with no wait, so the clip in the package folder is played
		// without a download.
		assertTrue(playing(a, "FragmentRecomandScenic"));
		waitUntil(() -> second.getDrawable() instanceof AnimationDrawable); // the tapped row's speaker
	}

	@Test
	public void recommendTabsKeepTheirScenicAreaWhenRecreated() {
		ActivityController<ActivitySenicRecommand> c = Robolectric.buildActivity(ActivitySenicRecommand.class,
				new Intent().putExtra("id", "18").putExtra("name", "少林寺")).setup();
		c.get().findViewById(R.id.id_btn_gallery).performClick();
		ScenicDetailTest.settle();
		// After recreation the old fragment fields no longer apply, so tabs are found through the
		// fragment manager.
		c.recreate(); // rotation: the system builds the tabs again through their no-arg constructors
		c.get().findViewById(R.id.id_btn_spacialty).performClick(); // all three tabs are built around it
		View[] tabs = new View[3];
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			// Sorts each attached fragment into a slot: spots first, specialties second, any other
			// fragment third.
			tabs[f instanceof FragmentRecomandScenic ? 0 : f instanceof FragmentRecommendSpacialty ? 1 : 2] = f.getView();
		}
		rows(tabs[0].findViewById(R.id.recomend_list), R.id.recommend_item_name, "山门", "大雄宝殿", "塔林");
		rows(tabs[1].findViewById(R.id.recomend_list), R.id.recommend_item_name, "少林素饼", "嵩山绿茶");
		ViewGroup right = (ViewGroup) tabs[2].findViewById(R.id.id_layout_right);
		// The gallery's right column holds one picture once loaded.
		waitUntil(() -> right.getChildCount() == 1);
	}

	@Test
	public void leavingRecommendBeforeItsRepliesArrive() throws Exception {
		// The test has no assertion; it passes when nothing throws while the screen is destroyed
		// with its replies still pending.
		LauncherTest.repliesHeldWhile(() -> { // spots, products and pictures reach fragments no longer attached
			ActivityController<ActivitySenicRecommand> c = Robolectric.buildActivity(ActivitySenicRecommand.class,
					new Intent().putExtra("id", "18").putExtra("name", "少林寺")).setup();
			c.get().findViewById(R.id.id_btn_gallery).performClick();
			c.pause().stop().destroy();
		});
	}

	@Test
	public void spotsRecommandSwitchesBetweenSpotsAndProducts() {
		// A region with only id and name is enough for the fragment to load spots and products.
		SenicRegion senic = new SenicRegion();
		senic.id = "18";
		senic.name = "少林寺";
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow attaches the fragment at once, before the wait below.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentSpotsRecommand(senic)).commitNow();
		waitUntil(() -> host.findViewById(R.id.recomend_list) != null);
		rows(host.findViewById(R.id.recomend_list), R.id.recommend_item_name, "山门", "大雄宝殿", "塔林");
		host.findViewById(R.id.id_btn_spacialty).performClick();
		// The products fragment replaces the spots list in the same container.
		waitUntil(() -> host.getSupportFragmentManager().findFragmentById(R.id.id_list_layout) instanceof FragmentRecommendSpacialty);
		rows(host.findViewById(R.id.recomend_list), R.id.recommend_item_name, "少林素饼", "嵩山绿茶");
	}

	@Test
	public void recommendDetailPlayerDownloadsSpotAudioThenPlaysAndStops() throws Exception {
		delete(new File(SCENIC + "少林寺"));
		loginAs(MOBILE);
		ActivitySenicRecommand a = recommand();
		// Row 1 is the second spot, whose clip is spot_182.mp3.
		ActivityRecommendDetail d = start(ActivityRecommendDetail.class, tap(a, spots(a), 1));
		View play = d.findViewById(R.id.id_btn_play);
		play.performClick();
		assertEquals("文件正在下载请稍后", lastToast());
		File mp3 = new File(SCENIC + "少林寺/spot_182.mp3");
		waitUntil(mp3::exists);
		playable(Uri.fromFile(mp3));
		play.performClick();
		// Playing also selects the play button, so both are waited for.
		waitUntil(() -> playing(d, "ActivityRecommendDetail") && play.isSelected());
		SeekBar bar = (SeekBar) d.findViewById(R.id.id_seekbar);
		// Each forward tap adds 10 to the seek bar and each backward tap takes 10: 0 to 10 to 20,
		// back to 10.
		d.findViewById(R.id.id_btn_forward).performClick();
		waitUntil(() -> bar.getProgress() == 10);
		d.findViewById(R.id.id_btn_forward).performClick();
		waitUntil(() -> bar.getProgress() == 20);
		d.findViewById(R.id.id_btn_backward).performClick();
		waitUntil(() -> bar.getProgress() == 10);
		play.performClick();
		// A tap while playing stops playback and clears the button's selection.
		assertFalse(playing(d, "ActivityRecommendDetail") || play.isSelected());
	}

	@Test
	public void productDetailAddsToCartAndOpensBuying() throws Exception {
		String uid = loginAs(MOBILE);
		ActivityRecommendDetail d = start(ActivityRecommendDetail.class, productIntent());
		// The product price is shown with the currency sign.
		assertEquals("推荐特产|￥38.5", text(d, R.id.id_title) + "|" + text(d, R.id.recommend_detail_price));
		assertEquals("<p>选用嵩山小麦制作。</p>", webData(d, R.id.recommend_detail_info));
		assertEquals(View.GONE, d.findViewById(R.id.id_player_control).getVisibility());
		d.findViewById(R.id.add_to_cart_button).performClick();
		waitUntil(() -> "添加成功".equals(lastToast()));
		// The cart is checked on the server, not only by the toast.
		assertTrue(http("GET", API + "goods/get_cart?uid=" + uid, null).contains("少林素饼"));
		// Buying passes price, fee, product id and thumbnail to the buy screen.
		opens(click(d, R.id.buy_button), ActivityImmedBuy.class, "price", "38.5", "fee", "8", "product_id", "301", "thumbnail", "/Uploads/img/product_301_s.png");
	}

	@Test
	public void productDetailGatesBuyingOnLoginRefusesCartWithoutUserAndHidesFreeItems() {
		Intent i = productIntent();
		ActivityRecommendDetail d = start(ActivityRecommendDetail.class, i);
		// Without a login, buying opens the login screen.
		opens(click(d, R.id.buy_button), ActivityLogin.class);
		// Adding to the cart without a user fails with a toast instead of opening login.
		d.findViewById(R.id.add_to_cart_button).performClick();
		waitUntil(() -> "添加失败".equals(lastToast()));
		// The same product with price 0 hides the buttons and the price.
		ActivityRecommendDetail free = start(ActivityRecommendDetail.class, new Intent(i).putExtra("price", "0"));
		assertEquals(View.GONE, free.findViewById(R.id.button_area).getVisibility());
		assertEquals(View.GONE, free.findViewById(R.id.recommend_detail_price).getVisibility());
	}

	@Test
	public void galleryTabShowsPicturesInTwoColumnsAndOpensOne() {
		ActivitySenicRecommand a = recommand();
		a.findViewById(R.id.id_btn_gallery).performClick();
		waitUntil(() -> a.fragment_picture_gallery != null && a.fragment_picture_gallery.getView() != null);
		ViewGroup left = (ViewGroup) a.fragment_picture_gallery.getView().findViewById(R.id.id_layout_left);
		ViewGroup right = (ViewGroup) a.fragment_picture_gallery.getView().findViewById(R.id.id_layout_right);
		// Three pictures are laid out as two in the left column and one in the right.
		waitUntil(() -> left.getChildCount() == 2 && right.getChildCount() == 1);
		right.getChildAt(0).performClick();
		// The tapped picture opens the player with its server path.
		opens(nextStarted(a), ActivityPlayer.class, "path", "/Uploads/img/pic_18_2.png");
	}

	@Test
	public void promotionAndHotEventPagesLoadTheServersPageUrl() {
		ActivitySpotDetailFavorables f = start(ActivitySpotDetailFavorables.class, new Intent().putExtra("senic_id", "20"));
		// Each promotion page loads a page URL built from the scenic id.
		assertEquals("http://www.tourguide.example/Uploads/active/senic_20.html", webUrl(f, R.id.web_hot));
		ActivityHot hot = start(ActivityHot.class, null);
		// The hot event page, opened with no extras, loads the page for scenic 18.
		assertEquals("http://www.tourguide.example/Uploads/active/senic_18.html", webUrl(hot, R.id.web_hot));
	}

	@Test
	public void tourguideListsSpotsByDistanceAndOpensEachTemplate() {
		prefs().setLastLocationPosition(112.935f, 34.508f);
		ActivityTourguide a = start(ActivityTourguide.class, null);
		// Sorted by distance from the stored position, so 少林寺 comes first.
		AdapterView<?> list = rows(a.findViewById(R.id.list_tour), R.id.id_name_text, "少林寺", "龙门石窟", "清明上河园");
		View first = row(list, 0);
		// The first row is at the stored position itself, so its distance reads 0km.
		assertEquals("国家5A 100元/人|人文|距离0km|禅宗祖庭，少林功夫的发源地。", text(first, R.id.id_rank_text) + "|" + text(first, R.id.id_type_text)
				+ "|" + text(first, R.id.id_distance_text) + "|" + text(first, R.id.id_description_text));
		// As in the periphery list, the template depends on the scenic: 18 opens template 1, 20
		// opens template 2.
		opens(tap(a, list, 0), ActivitySportDetails.class, "senic_id", "18");
		opens(tap(a, list, 2), ActivitySenicSimple.class, "senic_id", "20");
	}

	@Test
	public void tourBuyListsTicketedSpotsOfTheCityAndOpensTickets() {
		// The list shows only ticketed scenic areas of the stored city.
		prefs().setLastLocationCity_id("984");
		ActivityTourBuy a = start(ActivityTourBuy.class, null);
		AdapterView<?> list = rows(a.findViewById(R.id.list_tour_buy), R.id.txt_item_tour_buy_name, "少林寺", "龙门石窟", "清明上河园");
		assertEquals("国家5A旅游胜地", text(row(list, 1), R.id.txt_tourbuy_level));
		// Price is a number with optional decimals followed by the from suffix.
		assertTrue(text(row(list, 1), R.id.txt_tourbuy_price).matches("\\d+(\\.\\d+)?元起"));
		opens(tap(a, list, 1), ActivityBuyTicket.class, "senic_id", "19");
	}

	@Test
	public void cityScenicListReturnsThePickedSpot() {
		ActivitySen a = start(ActivitySen.class, new Intent().putExtra("cityid", "984"));
		AdapterView<?> list = rows(a.findViewById(R.id.list_tour_buy), R.id.txt_item_tour_buy_name, "少林寺", "龙门石窟", "清明上河园");
		// On this screen the level field shows the address.
		assertEquals("河南省洛阳市洛龙区龙门中街", text(row(list, 1), R.id.txt_tourbuy_level));
		// Picking a row returns it to the caller rather than opening a page.
		list.performItemClick(row(list, 1), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result carries the scenic id and name as sendid and sendname.
		assertEquals("19 龙门石窟", shadowOf(a).getResultIntent().getStringExtra("sendid") + " " + shadowOf(a).getResultIntent().getStringExtra("sendname"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pagesWithoutDataSayWhy() {
		// Each page here gets no data for its input and says so with its own toast.
		start(ActivitySpotDetailFavorables.class, new Intent().putExtra("senic_id", "19"));
		waitUntil(() -> "该景区无优惠活动".equals(lastToast()));
		start(ActivityHotelDetalis.class, new Intent().putExtra("hotel_id", "13749"));
		waitUntil(() -> "获取失败".equals(lastToast()));
		// City 901 has no scenic areas, so both city lists report empty.
		prefs().setLastLocationCity_id("901");
		start(ActivityTourBuy.class, null);
		waitUntil(() -> "该城市暂无可购门票的景区".equals(lastToast()));
		start(ActivitySen.class, new Intent().putExtra("cityid", "901"));
		waitUntil(() -> "该城市暂无景区".equals(lastToast()));
	}

	@Test
	public void staticPagesShowTheirTextAndGoBack() {
		// Each entry pairs a page class with a text that must appear somewhere on it.
		Object[][] pages = {{ActivitySubjects.class, "暂无主题活动"}, {ActivityServiceItems.class, "选择城市"},
				{ActivitySuggestOpenTime.class, "景区全年开放"}, {ActivitySuggestTicketService.class, "景区实行一票制"},
				{ActivitySuggestVisitNotice.class, "最佳旅游时节"}, {ActivitySuggestServiceItems.class, "存包处工作时间"},
				{ActivitySuggestTrafficTips.class, "洛阳——重渡沟"}, {ActivityHotelDetail.class, "重渡沟水景大酒店臻于细节"}};
		for (Object[] p : pages) {
			@SuppressWarnings("unchecked")
			Activity a = start((Class<Activity>) p[0], null);
			StringBuilder screen = new StringBuilder();
			// dump writes the texts of the whole view tree into the builder, so one contains check
			// covers every view.
			LauncherTest.dump(a.getWindow().getDecorView(), screen);
			assertTrue(p[0] + " shows " + p[1], screen.toString().contains((String) p[1]));
			a.findViewById(R.id.id_back).performClick();
			// The back button finishes every one of these pages.
			assertTrue(a.isFinishing());
		}
		// The map extra is HTML handed to the WebView as it is.
		ActivityVoice voice = start(ActivityVoice.class, new Intent().putExtra("map", "<p>导览图</p>"));
		assertEquals("<p>导览图</p>", webData(voice, R.id.web_view));
	}

	@Test
	public void aroundThingsAndEventImageOpenTheirPages() {
		ActivitySuggestAroundThings t = start(ActivitySuggestAroundThings.class, null);
		// Item 1 shows its distance as 21km, while item 4 hides the distance view.
		assertEquals("21km", text(t.findViewById(R.id.id_item_1), R.id.id_text_distance));
		assertEquals(View.GONE, t.findViewById(R.id.id_item_4).findViewById(R.id.id_text_distance).getVisibility());
		// Item 1 starts nothing when tapped.
		assertNull(click(t, R.id.id_item_1));
		opens(click(t, R.id.id_item_2), ActivitySpotsDetail.class, "id", "2003");
		opens(click(t, R.id.id_item_4), ActivityHotelDetail.class, "id", "1");
		ActivityController<ActivityHot2> hot2 = Robolectric.buildActivity(ActivityHot2.class).setup();
		// The event image on the second hot page opens ticket buying with no required extras.
		opens(click(hot2.get(), R.id.myimage), ActivityTourBuy.class);
		hot2.pause().stop();
	}
}
