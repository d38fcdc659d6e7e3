/*
 * Drives the travel-companion screens under Robolectric against the test server and checks what
 * they show against the server's own answers. Small static helpers seed posts and likes over HTTP,
 * flatten list rows into pipe-separated text, and wait for a list's adapter to be replaced after a
 * click or a lifecycle step. Pickers (filter dialog, date picker, city and spot screens) are
 * driven by hand and their results are fed back to the caller. Most tests compare a list's row
 * count with the length of the matching API query's "data" array.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import mobi.norvetra.youbei.R;

/** Travel companions: the post list with its search and filters, publishing, one post, my posts. */
public class CompanionTest extends AppTest {
	/**
	 * Base of every endpoint below; some actions take query parameters and others take path
	 * segments such as "/uid/" followed by the id.
	 */
	static final String API = "http://www.tourapp.example/Api/Users/";
	/**
	 * Three separate login accounts, so the tests can use a different account for each role.
	 */
	static final String PUBLISHER = "13750000002", COLLECTOR = "13750000003", JOINER = "13750000004";

	/**
	 * Formats the date inDays from today; "y-M-d" leaves month and day unpadded while "yyyy-MM-dd"
	 * pads them, so a day written as "3-7" by one pattern reads "03-07" in the other.
	 */
	static String day(int inDays, String pattern) {
		return LocalDate.now().plusDays(inDays).format(DateTimeFormatter.ofPattern(pattern));
	}

	/**
	 * A null "data" field becomes an empty array, so counts compare as zero instead of throwing.
	 */
	static JSONArray data(String url) throws Exception {
		JSONObject reply = new JSONObject(http("GET", url, null));
		return reply.isNull("data") ? new JSONArray() : reply.getJSONArray("data");
	}

	/** Creates a post through the server (as another device would) and returns its id. */
	static String post(String uid, String senicId, int inDays, String text) throws Exception {
		// Start and end are the same day, so the post lasts one day; only the description is
		// URL-encoded because it carries non-ASCII text, and the reply's "data" field is the new
		// post's id.
		return new JSONObject(http("POST", API + "yueban_apply", "uid=" + uid + "&senic_id=" + senicId
				+ "&start_city_id=985&end_city_id=985&start_time=" + day(inDays, "y-M-d") + "&end_time="
				+ day(inDays, "y-M-d") + "&description=" + URLEncoder.encode(text, "UTF-8"))).getString("data");
	}

	/**
	 * Posts a mark such as "yue_like" or "yue_registration" for one post and returns the raw
	 * reply.
	 */
	static String mark(String action, String uid, String yueId) throws Exception {
		return http("POST", API + action, "uid=" + uid + "&yue_id=" + yueId);
	}

	/** All the texts a row shows, as the list's own adapter draws it. */
	static String row(ListView lv, int i) {
		// Each text ends with '|', so an assertion on "name|" matches a TextView whose text ends
		// with name.
		StringBuilder sb = new StringBuilder();
		collect(lv.getAdapter().getView(i, null, lv), sb);
		return sb.toString();
	}

	/**
	 * Walks the view tree depth-first, so texts come out in child order.
	 */
	static void collect(View v, StringBuilder sb) {
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/**
	 * Flattens every row, one per line, for contains checks across the whole list.
	 */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) sb.append(row(lv, i)).append('\n');
		return sb.toString();
	}

	/** Clicks the view, then waits for the list to get the new answer's adapter. */
	static void reload(ListView lv, View click) {
		// The adapter is captured before the click so the wait cannot succeed on the old one; this
		// relies on the screen setting a new adapter for each answer.
		final Adapter before = lv.getAdapter();
		click.performClick();
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter() != before);
	}

	static ActivityDateList dateList(Intent extras) {
		// Returns only after the first adapter is set and late answers have had time to arrive.
		ActivityDateList a = start(ActivityDateList.class, extras);
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		waitUntil(() -> lv.getAdapter() != null);
		settle();
		return a;
	}

	/** Lets late answers to requests already sent arrive (screens that load in onCreate and again in onResume). */
	static void settle() {
		// Keeps calling waitUntil with a condition that already holds, for 300 ms of wall-clock
		// time.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) waitUntil(() -> true);
	}

	/** Chooses a radio button of the filter dialog that is showing and presses OK. */
	static void choose(Activity a, int radio) {
		// The dialog is looked up by its "FilterDialog" tag on the framework fragment manager, not
		// the support one.
		waitUntil(() -> a.getFragmentManager().findFragmentByTag("FilterDialog") != null);
		View d = ((DialogFragment) a.getFragmentManager().findFragmentByTag("FilterDialog")).getView();
		// The same two radio buttons first pick the filter kind and, in the dialog shown next, its
		// value, so a test calls this twice per filter.
		d.findViewById(radio).performClick();
		d.findViewById(R.id.date_filter_ok_btn).performClick();
	}

	/**
	 * Opens the date picker from a row, selects the day inDays ahead and confirms it.
	 */
	static void pickDate(FragmentActivity p, int row, int inDays) {
		p.findViewById(row).performClick();
		waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("datepicker") != null);
		DatePickerDialog d = (DatePickerDialog) p.getSupportFragmentManager().findFragmentByTag("datepicker");
		LocalDate date = LocalDate.now().plusDays(inDays);
		// The month is passed zero-based, so a date in December goes in as 11.
		d.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		d.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
		// Waiting for the picker to close keeps the next call from finding the old fragment under
		// the same tag.
		waitUntil(() -> p.getSupportFragmentManager().findFragmentByTag("datepicker") == null);
	}

	/** Opens the picker screen the row starts for a result, taps the row showing the name, hands the answer back. */
	@SuppressWarnings("unchecked")
	static void pickFrom(Activity caller, int row, int list, String name) throws Exception {
		caller.findViewById(row).performClick();
		// Takes the started intent off the caller's shadow, then builds the picker class named in
		// it with that same intent.
		ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity((Class<Activity>) Class.forName(r.intent.getComponent().getClassName()),
				r.intent).setup().get();
		ListView lv = (ListView) picker.findViewById(list);
		waitUntil(() -> lv.getAdapter() != null);
		// Every row whose text contains the name is clicked, not only the first.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (row(lv, i).contains(name)) lv.performItemClick(null, i, 0);
		}
		assertTrue(picker.isFinishing());
		// The result goes back under the original intent, so the caller sees it as the answer to
		// its own request.
		shadowOf(caller).receiveResult(r.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * The publish screen is built from the list's own intent, so extras such as the spot carry
	 * over.
	 */
	static ActivityPublishDate openPublish(ActivityDateList a) {
		a.findViewById(R.id.id_text_publish_date).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ActivityPublishDate.class, i).setup().get();
	}

	/** The post's header once the server's answers (the screen asks twice on opening) have filled it. */
	static View header(ActivityTourDateDetail d) {
		ListView lv = (ListView) d.findViewById(R.id.date_detail_comment_list);
		waitUntil(() -> lv.getAdapter() != null);
		settle();
		// getView builds the header view from the adapter's current data.
		return lv.getAdapter().getView(0, null, lv);
	}

	@Test
	public void dateListShowsEveryPostAndOpensOne() throws Exception {
		// Type "1" is the plain list; type "2" with a spot id is the spot mode used further down.
		ActivityDateList a = dateList(new Intent().putExtra("type", "1"));
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		// Empty parameters ask for every post, which is the list the screen loads first.
		JSONArray all = data(API + "get_yueban_lists?senic_id=&date=&keyword=&gender=");
		assertTrue(all.length() >= 3);
		assertEquals(all.length(), lv.getAdapter().getCount());
		int i = 0;
		while (!all.getJSONObject(i).getString("yue_id").equals("2")) i++;
		String row = row(lv, i);
		assertTrue(row, row.contains("洛神|") && row.contains("龙门石窟|") && row.contains("12天后出发|"));
		// The click must start the detail screen with the post id as the "id" extra.
		lv.performItemClick(null, i, 0);
		Intent next = nextStarted(a);
		assertEquals(ActivityTourDateDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("id"));
	}

	@Test
	public void filterDialogsNarrowByGenderAndTimeAndDefaultResets() throws Exception {
		ActivityDateList a = dateList(new Intent().putExtra("type", "1"));
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		View filter = a.findViewById(R.id.id_text_filter_date);
		filter.performClick();
		choose(a, R.id.date_filter_male); // by the organiser's gender
		// Captured between the two choices, so the wait below ignores changes from the first step.
		Adapter before = lv.getAdapter();
		choose(a, R.id.date_filter_female); // women
		waitUntil(() -> lv.getAdapter() != before);
		// The female choice is compared with the query "gender=2".
		assertEquals(data(API + "get_yueban_lists?gender=2").length(), lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("洛神|"));
		assertFalse(rows(lv).contains("嵩山行者|"));

		filter.performClick();
		choose(a, R.id.date_filter_female); // by departure time
		Adapter before2 = lv.getAdapter();
		choose(a, R.id.date_filter_male); // within a week
		waitUntil(() -> lv.getAdapter() != before2);
		// The week choice is compared with the query "date=1".
		assertEquals(data(API + "get_yueban_lists?date=1").length(), lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("5天后出发|"));
		assertFalse(rows(lv).contains("12天后出发|"));

		// The default button drops every filter and reloads the full list.
		reload(lv, a.findViewById(R.id.id_text_filter_moren));
		assertEquals(data(API + "get_yueban_lists").length(), lv.getAdapter().getCount());
	}

	@Test
	public void keywordSearchNeedsAWordAndListsMatches() throws Exception {
		// Only created, not resumed, so the first list has not been asked for yet.
		ActivityController<ActivityDateList> c = Robolectric.buildActivity(ActivityDateList.class,
				new Intent(RuntimeEnvironment.getApplication(), ActivityDateList.class).putExtra("type", "1")).create();
		ActivityDateList a = c.get();
		View search = a.findViewById(R.id.id_message_icon);
		search.performClick();
		// With an empty keyword the search shows a toast.
		assertEquals("请输入关键字", lastToast());
		((EditText) a.findViewById(R.id.edt_data_contect)).setText("龙门");
		search.performClick(); // before the first list has arrived
		c.start().resume().visible();
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		waitUntil(() -> lv.getAdapter() != null);
		// Lets the early search's answer and the resume load both land before the search is
		// clicked again.
		settle();
		reload(lv, search);
		int hits = data(API + "get_yueban_lists?keyword=" + URLEncoder.encode("龙门", "UTF-8")).length();
		// The keyword must match some posts but not all of them, or the count check below would
		// prove nothing.
		assertTrue(hits >= 1 && hits < data(API + "get_yueban_lists").length());
		assertEquals(hits, lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("龙门石窟|"));
		Adapter searched = lv.getAdapter();
		c.pause().resume(); // back from a post's page: the keyword still holds
		waitUntil(() -> lv.getAdapter() != searched);
		assertEquals(hits, lv.getAdapter().getCount());
		reload(lv, a.findViewById(R.id.id_text_filter_moren));
		Adapter all = lv.getAdapter();
		// After the reset, resuming loads the whole list again.
		c.pause().resume();
		waitUntil(() -> lv.getAdapter() != all);
		assertEquals(data(API + "get_yueban_lists").length(), lv.getAdapter().getCount());
	}

	@Test
	public void myPostsAskForLoginThenListMine() throws Exception {
		ActivityDateList a = dateList(new Intent().putExtra("type", "1"));
		View mine = a.findViewById(R.id.id_text_my_date);
		mine.performClick();
		// Without a login, "my posts" opens the login screen.
		assertEquals(ActivityLogin.class.getName(), nextStarted(a).getComponent().getClassName());
		String uid = loginAs(PUBLISHER);
		// Two posts are created server-side after the screen is already open, so the reload must
		// fetch them.
		post(uid, "18", 8, "我的约伴一");
		post(uid, "19", 9, "我的约伴二");
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		reload(lv, mine);
		assertEquals(data(API + "my_yueban/uid/" + uid).length(), lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("8天后出发|") && rows(lv).contains("9天后出发|"));
		// Another user's name must not appear among my own posts.
		assertFalse(rows(lv).contains("洛神|"));
	}

	@Test
	public void searchScreenFiltersSamplePostsAndOpensOne() {
		ActivityDateList a = dateList(new Intent().putExtra("type", "1"));
		a.findViewById(R.id.id_search_layout).performClick();
		// The search screen is built from the intent the list started.
		ActivitySearchDate s = Robolectric.buildActivity(ActivitySearchDate.class, nextStarted(a)).setup().get();
		EditText keyword = (EditText) s.findViewById(R.id.id_edit_keyword);
		keyword.setText("重渡沟");
		// The done action on the keyword field runs the search; the list then holds two sample
		// posts.
		keyword.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView lv = (ListView) s.findViewById(R.id.id_listview);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		assertTrue(rows(lv).contains("旅人阿木|") && rows(lv).contains("V100200300|"));
		// Clicking the second row opens post "3", and the search screen closes itself.
		lv.performItemClick(null, 1, 0);
		assertEquals("3", nextStarted(s).getStringExtra("id"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void publishPicksDatesCitiesAndSpotThenStoresThePost() throws Exception {
		String uid = loginAs(PUBLISHER);
		ActivityPublishDate p = openPublish(dateList(new Intent().putExtra("type", "1")));
		// Start three days ahead, end five days ahead.
		pickDate(p, R.id.rel_publish_startime, 3);
		pickDate(p, R.id.rel_publish_endtime, 5);
		pickFrom(p, R.id.rel_publish_starcity, R.id.lvCity, "河南");
		pickFrom(p, R.id.rel_publish_endcity, R.id.lvCity, "郑州");
		pickFrom(p, R.id.rel_publish_sen, R.id.list_tour_buy, "少林寺");
		// The screen shows the start date unpadded, like "y-M-d".
		assertEquals(day(3, "y-M-d"), text(p, R.id.txt_publish_startime));
		assertEquals("少林寺", text(p, R.id.txt_publish_senname));
		((EditText) p.findViewById(R.id.id_edit_date_require)).setText("三天少林游，求同行");
		p.findViewById(R.id.id_btn_publish).performClick();
		waitUntil(p::isFinishing);
		assertEquals("发布成功", lastToast());
		// Index 0 is taken as the newest post.
		JSONObject newest = data(API + "my_create_yuebans/uid/" + uid).getJSONObject(0);
		assertEquals("少林寺", newest.getString("senic_name"));
		assertEquals("河南", newest.getString("start_address"));
		assertEquals("郑州", newest.getString("end_address"));
		assertEquals(day(3, "yyyy-MM-dd"), newest.getString("start_date"));
		// Days three to five inclusive: 5 - 3 + 1 = 3.
		assertEquals("3", newest.getString("total_days"));
		// The description is only in the single-post answer, so it is fetched by id.
		String detail = http("GET", API + "get_yueban?uid=&yue_id=" + newest.getString("yue_id"), null);
		assertTrue(detail.contains("三天少林游，求同行"));
	}

	@Test
	public void publishRefusesMissingFieldsAndABackwardTrip() throws Exception {
		String uid = loginAs(PUBLISHER);
		// Opened directly with no extras, so no spot is preset.
		ActivityPublishDate p = start(ActivityPublishDate.class, null);
		p.findViewById(R.id.id_btn_publish).performClick();
		assertEquals("信息请填写完整", lastToast());
		// The spot row, clicked before the cities are picked, answers with a toast.
		p.findViewById(R.id.rel_publish_sen).performClick();
		assertEquals("请您选择目的地", lastToast());
		// The end date lies before the start date, so publishing must be refused.
		pickDate(p, R.id.rel_publish_startime, 6);
		pickDate(p, R.id.rel_publish_endtime, 4);
		pickFrom(p, R.id.rel_publish_starcity, R.id.lvCity, "河南");
		pickFrom(p, R.id.rel_publish_endcity, R.id.lvCity, "洛阳");
		pickFrom(p, R.id.rel_publish_sen, R.id.list_tour_buy, "龙门石窟");
		((EditText) p.findViewById(R.id.id_edit_date_require)).setText("倒着走的行程");
		// The count before the refusal must match the count after it: nothing is stored.
		int before = data(API + "my_create_yuebans/uid/" + uid).length();
		p.findViewById(R.id.id_btn_publish).performClick();
		waitUntil(() -> "结束日期不能早于出发日期".equals(lastToast()));
		assertFalse(p.isFinishing());
		assertEquals(before, data(API + "my_create_yuebans/uid/" + uid).length());
		// a request that cannot reach the server says so
		pickDate(p, R.id.rel_publish_endtime, 8);
		viaPort(closedPort(), () -> {
			p.findViewById(R.id.id_btn_publish).performClick();
			waitUntil(() -> "网络错误".equals(lastToast()));
		});
		assertFalse(p.isFinishing());
	}

	@Test
	public void spotModeListsThatSpotsPostsAndPublishesForIt() throws Exception {
		// A second user's post for spot "19" makes sure there are at least two posts for it.
		post("13753", "19", 10, "龙门再约");
		String uid = loginAs(PUBLISHER);
		ActivityDateList a = dateList(new Intent().putExtra("type", "2").putExtra("senic_id", "19").putExtra("city_id", "986"));
		// Spot mode hides this part of the list screen.
		assertEquals(View.GONE, a.findViewById(R.id.rel_date).getVisibility());
		ListView lv = (ListView) a.findViewById(R.id.id_listview);
		int n = data(API + "get_yueban_lists?senic_id=19").length();
		assertTrue(n >= 2);
		assertEquals(n, lv.getAdapter().getCount());
		// With limit -1 the trailing empty piece is kept, so pieces minus one counts the spot
		// name; "a龙门石窟|b龙门石窟|" splits into 3 pieces, giving 2 rows.
		assertEquals(n, rows(lv).split("龙门石窟\\|", -1).length - 1);
		ActivityPublishDate p = openPublish(a);
		// The spot row is hidden, and the end address is stored without an end city being picked.
		assertEquals(View.GONE, p.findViewById(R.id.rel_publish_sen).getVisibility());
		pickDate(p, R.id.rel_publish_startime, 2);
		// A one-day trip: start and end on the same day.
		pickDate(p, R.id.rel_publish_endtime, 2);
		pickFrom(p, R.id.rel_publish_starcity, R.id.lvCity, "北京");
		((EditText) p.findViewById(R.id.id_edit_date_require)).setText("一日龙门");
		p.findViewById(R.id.id_btn_publish).performClick();
		waitUntil(p::isFinishing);
		JSONObject newest = data(API + "my_create_yuebans/uid/" + uid).getJSONObject(0);
		assertEquals("龙门石窟", newest.getString("senic_name"));
		assertEquals("洛阳", newest.getString("end_address"));
		assertEquals("北京", newest.getString("start_address"));
	}

	@Test
	public void detailShowsThePostAndItsMessages() throws Exception {
		// A post by another user plus two messages makes three rows: the header and one row per
		// message.
		String id = post("13753", "20", 4, "开封夜游，一起看演出");
		http("POST", API + "yueban_message", "uid=13751&yue_id=" + id + "&content=" + URLEncoder.encode("我也想去", "UTF-8"));
		http("POST", API + "yueban_message", "uid=13752&yue_id=" + id + "&content=" + URLEncoder.encode("几点集合？", "UTF-8"));
		loginAs(JOINER);
		ActivityTourDateDetail d = start(ActivityTourDateDetail.class, new Intent().putExtra("id", id));
		ListView lv = (ListView) d.findViewById(R.id.date_detail_comment_list);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		String header = row(lv, 0);
		// The header's date line shows the total length, here "(共1天)" for a one-day post.
		assertTrue(header, header.contains("约伴收藏家|") && header.contains("郑州|") && header.contains("4天后出发|")
				&& header.contains("清明上河园 " + day(4, "yyyy-MM-dd") + "出发 (共1天)|") && header.contains("开封夜游，一起看演出|")
				&& header.contains("留言2|"));
		// The later message comes first.
		assertTrue(row(lv, 1).contains("几点集合？|") && row(lv, 1).contains("结伴达人|"));
		assertTrue(row(lv, 2).contains("我也想去|") && row(lv, 2).contains("京城来客|"));
		// The comment button opens the writer with the post id and type "tour".
		d.findViewById(R.id.date_detail_comment_btn).performClick();
		Intent write = nextStarted(d);
		assertEquals(ActivityWriteComment.class.getName(), write.getComponent().getClassName());
		assertEquals(id, write.getStringExtra("id"));
		assertEquals("tour", write.getStringExtra("type"));
	}

	@Test
	public void likeAndSignUpToggleOnTheServer() throws Exception {
		String id = post("13753", "18", 2, "少林一日");
		String uid = loginAs(JOINER);
		ActivityTourDateDetail d = start(ActivityTourDateDetail.class, new Intent().putExtra("id", id));
		View header = header(d);
		// The counters are read from the header view built after the detail has loaded.
		TextView likes = (TextView) header.findViewById(R.id.date_item_favor_count);
		TextView regs = (TextView) header.findViewById(R.id.date_item_sign_up_count);
		// Both the text and the button toggle the like; the second press takes it back.
		d.findViewById(R.id.interest_text).performClick();
		waitUntil(() -> text(d, R.id.interest_text).equals("已感兴趣"));
		assertEquals("1", likes.getText().toString());
		// The server's list of liked posts is checked for the id as a raw JSON fragment.
		assertTrue(http("GET", API + "my_like_yuebans/uid/" + uid, null).contains("\"yue_id\":\"" + id + "\""));
		d.findViewById(R.id.date_detail_interesting_btn).performClick();
		waitUntil(() -> text(d, R.id.interest_text).equals("感兴趣"));
		assertEquals("0", likes.getText().toString());
		assertFalse(http("GET", API + "my_like_yuebans/uid/" + uid, null).contains("\"yue_id\":\"" + id + "\""));
		// Pressing the sign-up button twice signs up, then withdraws.
		d.findViewById(R.id.date_detail_sign_up_btn).performClick();
		waitUntil(() -> text(d, R.id.sign_up_text).equals("已报名"));
		assertEquals("1", regs.getText().toString());
		assertTrue(http("GET", API + "my_reg_yuebans/uid/" + uid, null).contains("\"yue_id\":\"" + id + "\""));
		d.findViewById(R.id.date_detail_sign_up_btn).performClick();
		waitUntil(() -> text(d, R.id.sign_up_text).equals("报名"));
		assertEquals("0", regs.getText().toString());
	}

	@Test
	public void signUpRefusedForOwnPostAndWithoutLogin() throws Exception {
		// The test name treats this as COLLECTOR's own post, and the sign-up must fail.
		String id = post("13753", "20", 3, "自己的约伴");
		loginAs(COLLECTOR);
		ActivityTourDateDetail own = start(ActivityTourDateDetail.class, new Intent().putExtra("id", id));
		header(own);
		own.findViewById(R.id.date_detail_sign_up_btn).performClick();
		waitUntil(() -> "报名失败".equals(lastToast()));
		assertEquals("报名", text(own, R.id.sign_up_text));
		startServer(); // logs out
		ActivityTourDateDetail anon = start(ActivityTourDateDetail.class, new Intent().putExtra("id", id));
		header(anon);
		anon.findViewById(R.id.date_detail_interesting_btn).performClick();
		waitUntil(() -> "感兴趣失败".equals(lastToast()));
		assertEquals("感兴趣", text(anon, R.id.interest_text));
		// The regex cuts like_number out of the raw body; if the field is missing, the whole body
		// comes back and the assertion fails.
		assertEquals("0", http("GET", API + "get_yueban?uid=&yue_id=" + id, null).replaceAll(".*\"like_number\":\"(\\d+)\".*", "$1"));
	}

	@Test
	public void myDateListTabsShowCreatedLikedAndSignedUpPosts() throws Exception {
		// The collector creates one post, likes posts 1 and 2 and signs up for posts 2 and 3, so
		// each tab has a known content.
		String uid = loginAs(COLLECTOR);
		post(uid, "18", 6, "收藏家的约伴");
		mark("yue_like", uid, "1");
		mark("yue_like", uid, "2");
		mark("yue_registration", uid, "2");
		mark("yue_registration", uid, "3");
		ActivityMyDateList m = start(ActivityMyDateList.class, new Intent().putExtra("type", "1"));
		ListView lv = (ListView) m.findViewById(R.id.id_list);
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals(data(API + "my_yueban/uid/" + uid).length(), lv.getAdapter().getCount());
		Adapter first = lv.getAdapter();
		m.findViewById(R.id.rel_mylist_fa).performClick();
		// Right after the tab click the list view's count must already match the emptied adapter.
		assertEquals("the list view is told of the emptied list", lv.getAdapter().getCount(), lv.getCount());
		waitUntil(() -> lv.getAdapter() != first);
		assertEquals(data(API + "my_create_yuebans/uid/" + uid).length(), lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("6天后出发|"));
		reload(lv, m.findViewById(R.id.rel_mylist_gan));
		// Liked posts 1 and 2 show two spots and must leave out the third.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("少林寺|") && rows(lv).contains("龙门石窟|") && !rows(lv).contains("清明上河园|"));
		reload(lv, m.findViewById(R.id.rel_mylist_bao));
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(rows(lv).contains("清明上河园|") && rows(lv).contains("龙门石窟|") && !rows(lv).contains("少林寺|"));
		// The first sign-up row opens post "3".
		lv.performItemClick(null, 0, 0);
		assertEquals("3", nextStarted(m).getStringExtra("id"));
	}
}
