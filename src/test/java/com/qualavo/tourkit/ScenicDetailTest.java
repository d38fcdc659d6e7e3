/*
 * Robolectric tests for scenic detail screens: the template 1 page, the template 2 page and the
 * offline detail built from a rule file on the card. Shared helpers open a page and wait for its
 * name, register audio files with the shadow media player, tap a view and return the started
 * intent, and check that intent's target and extras given as name, value pairs. Collect and
 * visited states are checked both on the screen and through direct calls to the server API.
 * Folders written under SCENIC are removed after every test by cleanScenic, which ScenicPagesTest
 * reuses.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.qualavo.tourkit.util.CacheUtils;
import com.qualavo.tourkit.util.TourKitUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import mobi.norvetra.youbei.R;

/** Scenic detail pages: template 1 (ActivitySportDetails), template 2 (ActivitySenicSimple), the offline detail. */
public class ScenicDetailTest extends AppTest {
	/**
	 * One test account, the card folder that holds scenic packages, and the API base the tests
	 * call directly.
	 */
	static final String MOBILE = "13740000001", SCENIC = "/sdcard/Youbei/Scenic/", API = "http://www.tourguide.example/Api/";

	/** Leaves no downloaded scenic folders behind for other tests. */
	@After
	public void removeDownloads() {
		cleanScenic();
	}

	static void cleanScenic() {
		// Covers the two downloaded scenic folders and the rule-file folder the offline detail
		// test writes.
		for (String name : new String[] {"少林寺", "龙门石窟", "senic_13741"}) delete(new File(SCENIC + name));
	}

	/** Robolectric's player only plays sources it has been told about. */
	static void playable(Uri uri) {
		// The media info gives a 60000 ms duration and no preparation delay, so playback can start
		// as soon as it is asked for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	static void delete(File f) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		// Children go first because a folder is deleted only once it is empty; a missing path is
		// left as it is.
		f.delete();
	}

	/** Lets late replies of requests already sent arrive. */
	static void settle() {
		// The deadline is computed once; waitUntil keeps the app running between checks until 400
		// ms of wall time have passed.
		long end = System.currentTimeMillis() + 400;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Returns null when the click started nothing.
		return nextStarted(a);
	}

	/** Asserts the started screen and its extras given as name, value pairs. */
	static Intent opens(Intent i, Class<?> cls, String... extras) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Extras go in name, value pairs, so pair k sits at k and k plus 1; each value is compared
		// as text, so a missing extra reads as null.
		for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], String.valueOf(i.getExtras().get(extras[k])));
		return i;
	}

	static ActivitySportDetails sport(String id, String name) {
		ActivitySportDetails a = start(ActivitySportDetails.class, new Intent().putExtra("senic_id", id));
		// The name shows only once the detail reply has arrived, so callers get a fully loaded
		// page.
		waitUntil(() -> text(a, R.id.id_senic_name).equals(name));
		return a;
	}

	static boolean playing(Activity a, String tag) {
		// The tag names the screen or fragment that owns the player.
		return TourKitMediaPlayerUtils.isPlaying(a, tag);
	}

	@Test
	public void template1ShowsSenicAndPlaysThenStopsIntroAudio() {
		ActivitySportDetails a = sport("18", "少林寺");
		// Description, level, price and the one-minute heading are joined with bars so one
		// assertion covers all four fields.
		assertEquals("禅宗祖庭 功夫圣地|AAAAA|票价: 100元|一分钟了解少林寺", text(a, R.id.id_senic_desc) + "|" + text(a, R.id.id_senic_level)
				+ "|" + text(a, R.id.id_senic_price) + "|" + text(a, R.id.id_senic_detail_name_desc));
		File mp3 = new File(SCENIC + "少林寺/senic_18.mp3");
		// Registered before the clip exists; the click downloads it to this path and plays it.
		playable(Uri.fromFile(mp3));
		ImageView sound = (ImageView) a.findViewById(R.id.id_icon_sound);
		sound.performClick();
		waitUntil(() -> playing(a, "ActivitySportDetails"));
		// Playing means the clip was written to the card first.
		assertTrue(mp3.length() > 0);
		// While playing, the speaker icon shows an animation.
		assertTrue(sound.getDrawable() instanceof AnimationDrawable);
		sound.performClick();
		// A second tap stops playback at once, with no wait.
		assertFalse(playing(a, "ActivitySportDetails"));
	}

	@Test
	public void template1LoadsCollectStateThenUncollectsCollectsAndMarksVisited() throws Exception {
		String uid = loginAs(MOBILE);
		// Collects the scenic through the API before the page opens, so the page must load that
		// state and show it selected.
		http("POST", API + "users/user_senic_collect", "uid=" + uid + "&senic_id=18");
		ActivitySportDetails a = sport("18", "少林寺");
		View collect = a.findViewById(R.id.id_layout_collection), visited = a.findViewById(R.id.id_layout_visited);
		waitUntil(collect::isSelected);
		// Lets replies to the page's opening requests arrive before the toggles, so they are in
		// before the later checks.
		settle();
		collect.performClick();
		waitUntil(() -> !collect.isSelected());
		assertEquals("已取消收藏", lastToast());
		// Uncollecting is checked on the server as well as on the screen.
		assertFalse(http("GET", API + "users/get_user_collect?uid=" + uid, null).contains("少林寺"));
		collect.performClick();
		waitUntil(collect::isSelected);
		assertEquals("收藏成功", lastToast());
		assertTrue(http("GET", API + "users/get_user_collect?uid=" + uid, null).contains("少林寺"));
		visited.performClick();
		waitUntil(visited::isSelected);
		assertEquals("已标记为去过", lastToast());
		// The server marks the visit with is_gone set to 1.
		assertTrue(http("GET", API + "api/seniclikeorcollect?senic_id=18&uid=" + uid, null).contains("\"is_gone\":1"));
	}

	@Test
	public void template1GatesMarksOnLoginRefusesSecondVisitAndSaysWhenAudioIsMissing() throws Exception {
		ActivitySportDetails a = sport("19", "龙门石窟");
		// Scenic 19 has no intro audio, and the page says so with a toast once its data loads.
		waitUntil(() -> "音频文件正在制作".equals(lastToast()));
		a.findViewById(R.id.id_icon_sound).performClick();
		assertEquals("音频正在制作中", lastToast());
		// Without a login, both collect and visited open the login screen instead of acting.
		opens(click(a, R.id.id_layout_collection), ActivityLogin.class);
		opens(click(a, R.id.id_layout_visited), ActivityLogin.class);
		loginAs(MOBILE);
		a.findViewById(R.id.id_layout_visited).performClick();
		waitUntil(() -> "已标记为去过".equals(lastToast()));
		// A second visited mark is refused with its own toast.
		a.findViewById(R.id.id_layout_visited).performClick();
		waitUntil(() -> "已经标记过去过了".equals(lastToast()));
	}

	@Test
	public void offlinePackageDownloadsOnAskThenOpensAudioGuide() throws Exception {
		// Removes any package left from earlier so the voice tap must offer the download.
		delete(new File(SCENIC + "龙门石窟"));
		loginAs(MOBILE);
		ActivitySportDetails a = sport("19", "龙门石窟");
		a.findViewById(R.id.lin_sports_voice).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有下载离线包，是否开始下载？", shadowOf(ask).getMessage().toString());
		// Accepting the dialog starts the same download as the offline button.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "离线包解压完成".equals(lastToast()));
		assertTrue(new File(SCENIC + "龙门石窟/senic_19/senic_spot.txt").exists());
		// The package for scenic 19 is edition 1.
		assertEquals("1", CacheUtils.getString(a, "senic_id19", ""));
		a.findViewById(R.id.lin_sport_details_offline).performClick();
		// Once the package is present, the offline button only reports it.
		assertEquals("离线包已经下载", lastToast());
		// With the package in place, the voice entry opens the sound guide with the scenic id and
		// name.
		opens(click(a, R.id.lin_sports_voice), ActivitySoundGuide.class, "id", "19", "name", "龙门石窟");
	}

	@Test
	public void packageUpdateIsOfferedOnlyWhenTheInstalledEditionDiffers() {
		// Installs edition 2 while the server offers 3, so opening the page must offer the update.
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "senic_id18", "2");
		ActivitySportDetails a = sport("18", "少林寺");
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("景区有新的离线包，是否开始下载？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "离线包解压完成".equals(lastToast()));
		// After the download the cached edition matches the server, 3.
		assertEquals("3", CacheUtils.getString(a, "senic_id18", ""));
		assertTrue(new File(SCENIC + "少林寺/senic_18/senic.txt").exists());
		// Opens the page again with the editions now equal.
		sport("18", "少林寺");
		settle();
		// After waiting, the latest dialog is still the first offer, so no new one appeared.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void template1LinksOpenTheirPagesWithExtras() {
		ActivitySportDetails a = sport("18", "少林寺");
		opens(click(a, R.id.lin_sports_buy_ticket), ActivityBuyTicket.class, "senic_id", "18");
		opens(click(a, R.id.id_senic_price), ActivityBuyTicket.class, "senic_id", "18");
		opens(click(a, R.id.lin_sport_details_survey), ActivitySenicSurvey.class, "id", "18");
		opens(click(a, R.id.lin_sport_details_recom), ActivitySenicRecommand.class, "id", "18", "name", "少林寺");
		// city_id 985 comes from the scenic's own data, not from the user's location.
		opens(click(a, R.id.lin_sport_details_travel), ActivitySenicTravel.class, "senic_id", "18", "city_id", "985");
		opens(click(a, R.id.lin_sport_details_favor), ActivitySpotDetailFavorables.class, "senic_id", "18");
		opens(click(a, R.id.lin_sport_details_periphery), ActivitySenicPeriphery.class, "senic_id", "18");
		opens(click(a, R.id.lin_sports_buy_yue), ActivityDateList.class, "type", "2", "senic_id", "18", "city_id", "985");
		// Sharing starts a chooser; the text to share sits in the wrapped intent's EXTRA_TEXT.
		Intent share = click(a, R.id.id_icon_share);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("游呗向您推荐景区：少林寺"));
	}

	@Test
	public void template2ShowsSenicLoadsCollectStateTogglesItAndMarksVisited() throws Exception {
		// Opened while logged out, where collect must send the user to login.
		ActivitySenicSimple out = start(ActivitySenicSimple.class, new Intent().putExtra("senic_id", "20"));
		opens(click(out, R.id.id_layout_collection), ActivityLogin.class);
		String uid = loginAs(MOBILE);
		// The scenic is collected through the API before a second page opens, so that page must
		// start selected.
		http("POST", API + "users/user_senic_collect", "uid=" + uid + "&senic_id=20");
		ActivitySenicSimple a = start(ActivitySenicSimple.class, new Intent().putExtra("senic_id", "20"));
		View collect = a.findViewById(R.id.id_layout_collection), visited = a.findViewById(R.id.id_layout_visited);
		// Waits for both the name and the loaded collect state, which come from separate replies.
		waitUntil(() -> text(a, R.id.txt_senic_name).equals("清明上河园") && collect.isSelected());
		assertEquals("票价 : 120元", text(a, R.id.id_senic_price));
		assertTrue(text(a, R.id.txt_senic_simple_introduce).contains("以清明上河图为蓝本的文化主题公园"));
		assertTrue(text(a, R.id.txt_senic_simple_time).contains("09:00-22:00"));
		// The address view holds ticket prices here, so the test checks what it shows.
		assertTrue(text(a, R.id.txt_senic_simple_addr).contains("日场120元，夜场199元"));
		assertTrue(text(a, R.id.txt_senic_simple_traffic).contains("开封火车站乘1路公交"));
		// Lets the remaining opening replies arrive before the toggles.
		settle();
		collect.performClick();
		waitUntil(() -> !collect.isSelected());
		assertEquals("已取消收藏", lastToast());
		collect.performClick();
		waitUntil(collect::isSelected);
		assertEquals("收藏成功", lastToast());
		assertTrue(http("GET", API + "users/get_user_collect?uid=" + uid, null).contains("清明上河园"));
		visited.performClick();
		waitUntil(visited::isSelected);
		assertEquals("已标记为去过", lastToast());
	}

	@Test
	public void offlineDetailShowsRegionOfItsRuleFileWithFullTextAudioAndLinks() throws Exception {
		// The offline detail reads rule.txt from a folder named senic_ followed by the id.
		File dir = new File(SCENIC + "senic_13741");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "rule.txt"))) {
			// The price 59.5 is shown rounded to whole yuan, so the page reads 60 with the from
			// suffix.
			out.write(("{\"id\":\"13741\",\"name\":\"云台山\",\"subtitle\":\"山水峡谷\",\"price\":59.5,\"picture\":\"p.png\","
					+ "\"sound\":\"intro.mp3\",\"guidemap\":\"map.png\",\"long_description\":\"红石峡与潭瀑峡。\"}").getBytes("UTF-8"));
		}
		try {
			ActivitySpotsDetail a = start(ActivitySpotsDetail.class, new Intent().putExtra("id", "13741"));
			assertEquals("云台山|山水峡谷|票价：60元起", text(a, R.id.id_senic_name) + "|" + text(a, R.id.id_senic_desc) + "|" + text(a, R.id.id_senic_price));
			// Tapping the image opens the more page, whose content is the long_description from
			// the rule file.
			AcitivtySpotMore more = start(AcitivtySpotMore.class, opens(click(a, R.id.id_senic_image), AcitivtySpotMore.class, "id", "13741"));
			assertEquals("云台山|红石峡与潭瀑峡。", text(more, R.id.id_title) + "|" + text(more, R.id.spot_more_content));
			opens(click(a, R.id.id_item_senic_detail1), ActivitySenicSurvey.class, "id", "13741");
			opens(click(a, R.id.id_item_senic_detail2), ActivitySenicRecommand.class, "id", "13741");
			opens(click(a, R.id.id_item_senic_detail4), ActivitySpotDetailFavorables.class, "senic_id", "13741");
			// The sound guide receives the id and an empty name from this page.
			opens(click(a, R.id.id_item_senic_detail12), ActivitySoundGuide.class, "id", "13741", "name", "");
			opens(click(a, R.id.id_item_senic_detail13), ActivityDateList.class, "type", "1");
			// The intro clip path is the app's own folder, then the id, then the sound value from
			// the rule file.
			playable(Uri.fromFile(new File(TourKitUtil.getTourKitPath() + "/13741/intro.mp3")));
			a.findViewById(R.id.id_icon_sound).performClick();
			waitUntil(() -> playing(a, "ActivitySpotsDetail"));
			a.findViewById(R.id.id_icon_sound).performClick();
			assertFalse(playing(a, "ActivitySpotsDetail"));
		} finally {
			// Deleted in finally so the rule file never outlives this test, even if an assertion
			// fails.
			delete(dir);
		}
		// With the rule file gone, the same id is rejected: an error toast, the page finishes, and
		// nothing else is started.
		ActivitySpotsDetail none = start(ActivitySpotsDetail.class, new Intent().putExtra("id", "13741"));
		assertEquals("错误景区参数！", lastToast());
		assertTrue(none.isFinishing());
		assertNull(nextStarted(none));
	}
}
