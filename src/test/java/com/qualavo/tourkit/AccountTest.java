/*
 * Robolectric tests that drive the account screens through their views: they type into fields,
 * click, and wait for the toast each step ends with, then check stored preferences, started
 * intents, activity results and the server's own replies over http. Most tests register a fresh
 * user through the API, so runs do not share accounts. Standard output is teed into OUT from class
 * load so tests can wait for lines printed while screens work.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.util.CacheUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import mobi.norvetra.youbei.R;

/** Account jobs: device check, log in, register (inline and screen), recover / change password, settings, profile, check-in, coupon picker, feedback. */
public class AccountTest extends AppTest {
	/**
	 * Root of the user endpoints the tests call directly to prepare state and to check what the
	 * server stored.
	 */
	static final String API = "http://www.tourguide.example/Api/Users/";
	/**
	 * Everything printed since class load; StringBuffer's synchronized appends let worker threads
	 * print while the test thread reads.
	 */
	static final StringBuffer OUT = new StringBuffer();

	static {
		// Keeps printing to the console and records only bulk writes, the path printed text takes
		// through the PrintStream; single-byte writes reach the console only.
		final PrintStream orig = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				orig.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				orig.write(b, off, len);
				OUT.append(new String(b, off, len, StandardCharsets.UTF_8));
			}
		}, true));
	}

	/**
	 * A number for the registration tests, with the 1371 prefix that newUser also uses.
	 */
	static String freshMobile() {
		return freshMobile("1371");
	}

	/** Registers a new 1371... number (password 123456) through the server's API; returns {mobile, uid}. */
	static String[] newUser() throws Exception {
		return registerUser("1371");
	}

	/**
	 * Registers a user and logs the app in as that mobile; returns the same {mobile, uid} pair.
	 */
	static String[] loggedInUser() throws Exception {
		String[] u = newUser();
		loginAs(u[0]);
		return u;
	}

	static int loginCode(String mobile, String password) throws Exception {
		// Logs in through the API, not the app, and returns retcode; tests compare it after a
		// password change to see which password the server now accepts.
		return new JSONObject(http("GET", API + "login?device_token=9&mobile=" + mobile + "&password=" + password, null)).getInt("retcode");
	}

	/**
	 * Sets the text in one step, so text watchers see a single change rather than keystrokes.
	 */
	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs tasks the click posted to the main looper before returning, so later assertions see
		// their effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void toastAfter(Activity a, int id, String toast) {
		// Clears earlier toasts first, so a matching toast from a previous step cannot end the
		// wait.
		org.robolectric.shadows.ShadowToast.reset();
		click(a, id);
		// Each click stops at the first failing check, so a run of toastAfter calls pins the order
		// in which a form validates.
		waitUntil(() -> toast.equals(lastToast()));
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		// Instantiates the class named in the intent's explicit component and runs it through
		// setup, so a test can follow what a screen started.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static Intent latest(Activity a) {
		Intent last = null;
		// Drains the queue of started intents and keeps the last; null if nothing was started.
		for (Intent i; (i = nextStarted(a)) != null;) last = i;
		return last;
	}

	static String page(Activity a, int id) {
		WebView w = (WebView) a.findViewById(id);
		// Waits for loadDataWithBaseURL and requires file access off on the WebView before handing
		// back its HTML.
		waitUntil(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		assertFalse("server HTML reads no local files", w.getSettings().getAllowFileAccess());
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * A successful login toasts, finishes the screen and writes the mobile and uid into each
	 * account field the app reads later.
	 */
	@Test
	public void loginStoresTheAccountAndCloses() throws Exception {
		String[] u = newUser();
		ActivityLogin a = start(ActivityLogin.class, null);
		type(a, R.id.id_et_account, u[0]);
		type(a, R.id.id_et_pw, "123456");
		click(a, R.id.id_btn_login);
		waitUntil(a::isFinishing);
		assertEquals("登录成功，欢迎使用游呗", lastToast());
		assertEquals(u[1], prefs().getUser_id());
		assertEquals(u[1], prefs().getCurrentUserId());
		assertEquals(u[0], prefs().getCurrentAccount());
		assertEquals(u[0], CacheUtils.getString(a, "user_mobile", ""));
		assertEquals(u[0], prefs().getRong_Userid());
	}

	@Test
	public void loginRejectsBadNumberPasswordOrUnknownUser() throws Exception {
		String[] u = newUser();
		ActivityLogin a = start(ActivityLogin.class, null);
		// Order: a four-digit number fails locally, then the empty password, then the server's
		// wrong-password and unknown-number replies; nothing is stored.
		type(a, R.id.id_et_account, "1371");
		toastAfter(a, R.id.id_btn_login, "请输入有效的手机号");
		type(a, R.id.id_et_account, u[0]);
		toastAfter(a, R.id.id_btn_login, "请您填写密码");
		type(a, R.id.id_et_pw, "1234567");
		toastAfter(a, R.id.id_btn_login, "密码错误");
		// The wrong password stays typed, so this reply depends on the number alone.
		type(a, R.id.id_et_account, "13719999999");
		toastAfter(a, R.id.id_btn_login, "该手机号尚未注册");
		assertFalse(a.isFinishing());
		assertEquals("", prefs().getUser_id());
	}

	@Test
	public void inlineRegisterOnTheLoginScreen() throws Exception {
		String m = freshMobile();
		ActivityLogin a = start(ActivityLogin.class, null);
		// The registration form sits on the login screen beside the login button.
		assertTrue(a.findViewById(R.id.btn_regist_ok).isShown() && a.findViewById(R.id.id_btn_login).isShown());
		type(a, R.id.edt_regist_phonenum, m);
		toastAfter(a, R.id.txt_regist_obtaincode, "验证码发送成功,注意查收");
		// After a code is sent the send button is no longer clickable.
		assertFalse(a.findViewById(R.id.txt_regist_obtaincode).isClickable());
		type(a, R.id.edt_regist_code, smsCode(m));
		type(a, R.id.edt_regist_psd, "abc123");
		type(a, R.id.edt_regist_psds, "abc123");
		toastAfter(a, R.id.btn_regist_ok, "注册成功，请登录");
		assertTrue(a.isFinishing());
		// Success finishes this screen and starts a new login screen; the server then accepts the
		// new password.
		assertEquals(ActivityLogin.class.getName(), latest(a).getComponent().getClassName());
		assertEquals(2000, loginCode(m, "abc123"));
	}

	@Test
	public void inlineRegisterChecksFieldsAndCode() throws Exception {
		String m = freshMobile();
		ActivityLogin a = start(ActivityLogin.class, null);
		type(a, R.id.edt_regist_phonenum, "137");
		toastAfter(a, R.id.txt_regist_obtaincode, "请输入有效手机号");
		type(a, R.id.edt_regist_phonenum, m);
		toastAfter(a, R.id.btn_regist_ok, "请您填写完整");
		// This code fills the field so the completeness check passes; it is only judged after the
		// passwords match.
		type(a, R.id.edt_regist_code, "0000");
		type(a, R.id.edt_regist_psd, "abc123");
		type(a, R.id.edt_regist_psds, "abc124");
		toastAfter(a, R.id.btn_regist_ok, "密码与重复密码不一致");
		type(a, R.id.edt_regist_psds, "abc123");
		toastAfter(a, R.id.btn_regist_ok, "验证码错误");
		assertFalse(a.isFinishing());
		// The go-login link hides the registration panel and shows the login panel.
		click(a, R.id.id_btn_go_login);
		assertEquals(View.GONE, a.findViewById(R.id.lin_regist).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.lin_login).getVisibility());
	}

	@Test
	public void registerScreenFromLoginWithAgreement() throws Exception {
		ActivityLogin login = start(ActivityLogin.class, null);
		// The separate registration screen is reached from the login screen; open follows the
		// intent it started.
		click(login, R.id.id_btn_go_register);
		RegistActivity a = open(latest(login));
		click(a, R.id.txt_regist_agreement);
		// The agreement link opens a page whose HTML carries the agreement text.
		assertTrue(page(open(latest(a)), R.id.id_webview).contains("注册即表示同意遵守本协议"));
		String m = freshMobile();
		type(a, R.id.edtTxt_regist_mobile, m);
		toastAfter(a, R.id.txt_regist_sendcode, "验证码发送成功,注意查收");
		type(a, R.id.edtTxt_regist_newpssd, "pass66");
		type(a, R.id.edtTxt_regist_surepssd, "pass66");
		type(a, R.id.edtTxt_regist_code, smsCode(m));
		click(a, R.id.cheBox_regist_agreement);
		toastAfter(a, R.id.btn_regist_sure, "注册成功，请登录");
		assertTrue(a.isFinishing());
		assertEquals(2000, loginCode(m, "pass66"));
	}

	@Test
	public void registerScreenChecksInOrderAndBackCloses() throws Exception {
		String[] u = newUser();
		RegistActivity a = start(RegistActivity.class, null);
		type(a, R.id.edtTxt_regist_mobile, u[0]);
		// Order on this screen: agreement, password length, confirmation, empty code, then the
		// server's already-registered reply for u[0].
		type(a, R.id.edtTxt_regist_newpssd, "12345");
		toastAfter(a, R.id.btn_regist_sure, "您还没有阅读注册协议");
		click(a, R.id.cheBox_regist_agreement);
		toastAfter(a, R.id.btn_regist_sure, "密码长度不能小于6位");
		type(a, R.id.edtTxt_regist_newpssd, "123456");
		toastAfter(a, R.id.btn_regist_sure, "新密码与确认密码不一致");
		type(a, R.id.edtTxt_regist_surepssd, "123456");
		toastAfter(a, R.id.btn_regist_sure, "验证码不能为空");
		type(a, R.id.edtTxt_regist_code, "1234");
		toastAfter(a, R.id.btn_regist_sure, "该手机号已注册");
		// Unticking brings the first message back, so every check reruns on each click.
		click(a, R.id.cheBox_regist_agreement);
		toastAfter(a, R.id.btn_regist_sure, "您还没有阅读注册协议");
		assertFalse(a.isFinishing());
		click(a, R.id.id_back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void findPasswordFromLoginSetsANewOne() throws Exception {
		String[] u = newUser();
		ActivityLogin login = start(ActivityLogin.class, null);
		// The forgot-password link on the login screen leads here.
		click(login, R.id.txt_login_changpsd);
		ActivityFindPassword a = open(latest(login));
		type(a, R.id.edt_change_phonenum, u[0]);
		toastAfter(a, R.id.txt_change_obtaincode, "验证码发送成功,注意查收");
		type(a, R.id.edt_change_code, smsCode(u[0]));
		type(a, R.id.edt_change_psd, "newpw1");
		toastAfter(a, R.id.btn_change_ok, "找回密码成功，请重新登录");
		assertTrue(a.isFinishing());
		assertEquals(2000, loginCode(u[0], "newpw1"));
		// After recovery the new password gives 2000 and the old one 4001.
		assertEquals(4001, loginCode(u[0], "123456"));
	}

	@Test
	public void changePasswordWithSmsCode() throws Exception {
		// Same flow as recovery, run for a logged-in user; the server accepts the new password
		// afterwards.
		String[] u = loggedInUser();
		ActivityChangePsd a = start(ActivityChangePsd.class, null);
		type(a, R.id.edt_change_phonenum, u[0]);
		toastAfter(a, R.id.txt_change_obtaincode, "验证码发送成功,注意查收");
		type(a, R.id.edt_change_code, smsCode(u[0]));
		type(a, R.id.edt_change_psd, "chg777");
		toastAfter(a, R.id.btn_change_ok, "密码修改成功");
		assertTrue(a.isFinishing());
		assertEquals(2000, loginCode(u[0], "chg777"));
	}

	@Test
	public void passwordFormsShowWhyTheyFail() throws Exception {
		String[] u = newUser();
		ActivityFindPassword f = start(ActivityFindPassword.class, null);
		type(f, R.id.edt_change_phonenum, "1390000");
		toastAfter(f, R.id.txt_change_obtaincode, "请输入有效手机号");
		type(f, R.id.edt_change_phonenum, u[0]);
		toastAfter(f, R.id.btn_change_ok, "请您填写完整");
		type(f, R.id.edt_change_code, "99999");
		type(f, R.id.edt_change_psd, "newpw1");
		toastAfter(f, R.id.btn_change_ok, "验证码错误");
		ActivityChangePsd c = start(ActivityChangePsd.class, null);
		type(c, R.id.edt_change_phonenum, "13719999998");
		type(c, R.id.edt_change_code, "1234");
		type(c, R.id.edt_change_psd, "abcdef");
		toastAfter(c, R.id.btn_change_ok, "该手机号尚未注册");
		// Sends a code through the API, not the form, so smsCode has one for u[0] before the
		// short-password attempt.
		http("POST", API + "send_code", "mobile=" + u[0]);
		type(c, R.id.edt_change_phonenum, u[0]);
		type(c, R.id.edt_change_code, smsCode(u[0]));
		type(c, R.id.edt_change_psd, "abc");
		toastAfter(c, R.id.btn_change_ok, "密码至少6位");
		assertFalse(f.isFinishing() || c.isFinishing());
		// None of the failed attempts changed the stored password.
		assertEquals(2000, loginCode(u[0], "123456"));
	}

	@Test
	public void deviceCheckLogsOutWhenAnotherDeviceLoggedIn() throws Exception {
		String[] u = newUser();
		// Logins with one fixed token, before and after loginAs, leave the server's latest token
		// equal to the one cached below.
		http("GET", API + "login?device_token=11112222&mobile=" + u[0] + "&password=123456", null);
		loginAs(u[0]);
		http("GET", API + "login?device_token=11112222&mobile=" + u[0] + "&password=123456", null);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "user_mobile", u[0]);
		CacheUtils.putString(RuntimeEnvironment.getApplication(), "device_token", "11112222");
		// Only output printed after this mark counts, so lines from earlier tests cannot end the
		// wait.
		int mark = OUT.length();
		start(ActivitySetting.class, null);
		waitUntil(() -> OUT.substring(mark).contains("设备有效"));
		assertEquals(u[1], prefs().getUser_id());
		// A login from another token makes the cached one stale; the next screen's check then logs
		// out, toasts and clears the account and cached token.
		http("GET", API + "login?device_token=33334444&mobile=" + u[0] + "&password=123456", null);
		start(ActivityCoupon.class, null);
		waitUntil(() -> prefs().getUser_id().isEmpty());
		assertEquals("您的账号在其余设备上登录，为保障您的账号安全，请重新登录", lastToast());
		assertEquals("", prefs().getCurrentAccount());
		assertEquals("", CacheUtils.getString(RuntimeEnvironment.getApplication(), "device_token", "x"));
	}

	@Test
	public void settingsLogoutRowOnlyWhenLoggedIn() throws Exception {
		loggedInUser();
		ActivitySetting a = start(ActivitySetting.class, null);
		assertEquals(a.getString(R.string.text_clear_cache), text(a.findViewById(R.id.id_item_clear_cache), R.id.id_item_text));
		toastAfter(a, R.id.id_logout, "已退出登录");
		assertTrue(a.isFinishing());
		assertEquals("", prefs().getCurrentAccount());
		// A fresh settings screen after logout hides the logout row.
		assertEquals(View.GONE, start(ActivitySetting.class, null).findViewById(R.id.id_logout).getVisibility());
	}

	@Test
	public void editUserLoadsAndSavesTheProfile() throws Exception {
		String[] u = loggedInUser();
		ActivityEdtUser a = start(ActivityEdtUser.class, new Intent().putExtra("from", "me"));
		// A new user's name loads as a fixed prefix plus the number's last four digits (substring
		// from index 7 of eleven).
		waitUntil(() -> text(a, R.id.edt_edtuser_name).equals("游客" + u[0].substring(7)));
		type(a, R.id.edt_edtuser_name, "");
		toastAfter(a, R.id.txt_edtuser_ok, "请输入昵称");
		type(a, R.id.edt_edtuser_name, "少林客");
		click(a, R.id.txt_edtuser_gender);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the second entry of the gender dialog; the server reply below shows the value
		// saved.
		shadowOf(d).clickOnItem(1);
		type(a, R.id.edt_edtuser_auto, "爱爬山");
		type(a, R.id.edt_edtuser_email, "a@b.example");
		toastAfter(a, R.id.txt_edtuser_ok, "资料已保存");
		assertTrue(a.isFinishing());
		// Reads the profile back from the server to prove all four fields were saved.
		JSONObject info = new JSONObject(http("GET", API + "get_user_info/uid/" + u[1], null)).getJSONObject("data");
		assertEquals("少林客|女|爱爬山|a@b.example", info.getString("user_name") + "|" + info.getString("gender") + "|"
				+ info.getString("sign") + "|" + info.getString("email"));
	}

	@Test
	public void userDetailCardShowsTheAccountOrPleaseLogin() throws Exception {
		String[] u = loggedInUser();
		ActivityUserDetail a = start(ActivityUserDetail.class, null);
		assertEquals(u[0], text(a, R.id.id_item_text));
		assertEquals(View.GONE, a.findViewById(R.id.id_item_please_login).getVisibility());
		toastAfter(a, R.id.id_item_nickname, "此处调用修改用户昵称");
		// Logged out, the card asks the user to log in and hides the QR row.
		prefs().logout();
		ActivityUserDetail out = start(ActivityUserDetail.class, null);
		assertEquals(View.VISIBLE, out.findViewById(R.id.id_item_please_login).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.id_item_qr).getVisibility());
	}

	@Test
	public void walletMenuShowsItsFourRows() {
		ActivityWallet a = start(ActivityWallet.class, null);
		StringBuilder rows = new StringBuilder();
		// Each row is an included item whose label sits in its own id_item_text.
		for (int id : new int[] {R.id.id_item_exchange_discount, R.id.id_item_score, R.id.id_item_discount, R.id.id_item_money}) {
			rows.append(text(a.findViewById(id), R.id.id_item_text)).append('|');
		}
		assertEquals(a.getString(R.string.text_exchange_discount) + "|" + a.getString(R.string.text_score) + "|"
				+ a.getString(R.string.text_discount) + "|" + a.getString(R.string.text_money) + "|", rows.toString());
	}

	static TextView cell(KCalendar k, int row, int col) {
		// Child 0 of KCalendar is the weekday header, so date row r is child r + 1.
		return (TextView) ((ViewGroup) k.getChildAt(row + 1)).getChildAt(col);
	}

	static int bg(TextView v) {
		// The resource id the background was inflated from, as Robolectric records it.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void signinMarksTheDayAndAddsAPoint() throws Exception {
		loggedInUser();
		ActivitySignin a = start(ActivitySignin.class, null);
		// Waits for the total to load before counting marks.
		waitUntil(() -> text(a, R.id.txt_singin_zong).equals("10"));
		KCalendar k = (KCalendar) a.findViewById(R.id.popupwindow_calendar);
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(a, R.id.popupwindow_calendar_month));
		String today = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		int marked = 0;
		// Exactly one cell carries the tag background before signing in.
		for (int r = 0; r < 6; r++) for (int c = 0; c < 7; c++) if (bg(cell(k, r, c)) == R.drawable.calendar_bg_tag) marked++;
		assertEquals(1, marked);
		toastAfter(a, R.id.txt_singin_ok, "签到成功，积分+1");
		assertEquals("今日签到+1", text(a, R.id.txt_singin_ok));
		assertEquals("11", text(a, R.id.txt_singin_zong));
		toastAfter(a, R.id.txt_singin_ok, "今日已签到");
		// The server's sign-in record contains today's day number, a plain substring check.
		assertTrue(new JSONObject(http("GET", API + "get_user_sign?uid=" + prefs().getUser_id(), null)).getString("data").contains(today));
		ActivitySignin again = start(ActivitySignin.class, null);
		// A reopened screen shows the signed state loaded from the server.
		waitUntil(() -> text(again, R.id.txt_singin_ok).equals("今日签到+1"));
		click(again, R.id.txt_signin_shuo);
		assertEquals(ActivityRaiders.class.getName(), latest(again).getComponent().getClassName());
	}

	@Test
	public void signinCalendarPagesByAdjacentDaysAndMarksATappedDay() throws Exception {
		loggedInUser();
		ActivitySignin a = start(ActivitySignin.class, null);
		KCalendar k = (KCalendar) a.findViewById(R.id.popupwindow_calendar);
		k.showCalendar(2025, 5);
		// May 2025 starts on a Thursday, so cell (0,0) is 27 April and tapping it turns to April.
		cell(k, 0, 0).performClick();
		assertEquals("2025年4月", text(a, R.id.popupwindow_calendar_month));
		// April's last cell is 10 May, so the first tap turns to May; in May's grid the same cell
		// is 7 June.
		cell(k, 5, 6).performClick();
		cell(k, 5, 6).performClick();
		assertEquals("2025年6月", text(a, R.id.popupwindow_calendar_month));
		// December 2024 starts on a Sunday, so its grid ends on 11 January and the tap crosses the
		// year.
		k.showCalendar(2024, 12);
		cell(k, 5, 6).performClick();
		assertEquals("2025年1月", text(a, R.id.popupwindow_calendar_month));
		// January 2025's grid starts on 29 December, so cell (2,3), index 17, is the 15th; tapping
		// a current-month day marks it focused instead of paging.
		cell(k, 2, 3).performClick();
		assertEquals("15", cell(k, 2, 3).getText().toString());
		assertEquals(R.drawable.calendar_date_focused, bg(cell(k, 2, 3)));
		assertEquals(R.drawable.calendar_day_bg, bg(cell(k, 2, 4)));
	}

	@Test
	public void couponPickerReturnsAnUnusedCoupon() throws Exception {
		String[] u = loggedInUser();
		JSONObject mine = new JSONObject(http("GET", API + "my_all_coupon/uid/" + u[1], null));
		// The second coupon is spent on a goods order, leaving one unused coupon for the picker.
		String productCoupon = mine.getJSONArray("data").getJSONObject(1).getString("id");
		http("POST", "http://www.tourguide.example/Api/goods/order", "{\"uid\":\"" + u[1] + "\",\"name\":\"张三\",\"address\":\"郑州\","
				+ "\"telephone\":\"" + u[0] + "\",\"coupon_id\":\"" + productCoupon + "\",\"product\":[{\"product_id\":\"301\",\"number\":\"1\"}]}");
		ActivityCoupon a = start(ActivityCoupon.class, new Intent().putExtra("type", "1"));
		ListView list = (ListView) a.findViewById(R.id.list_coupon);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("新人门票券|未使用", text(row, R.id.coupon_1) + "|" + text(row, R.id.coupon_2));
		// Picking a row finishes with RESULT_OK and returns the coupon's name, price and the id of
		// the first coupon.
		list.performItemClick(row, 0, 0);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals("新人门票券|10", r.getStringExtra("name") + "|" + r.getStringExtra("price"));
		assertEquals(mine.getJSONArray("data").getJSONObject(0).getString("id"), r.getStringExtra("coupon_id"));
	}

	@Test
	public void feedbackIsSentAsTheLoggedInUser() throws Exception {
		String[] u = loggedInUser();
		ActivityFeedback a = start(ActivityFeedback.class, null);
		type(a, R.id.edt_feekback_connent, "地图加载慢");
		type(a, R.id.edt_feekback_lianxi, u[0]);
		toastAfter(a, R.id.txt_edtuser_ok, "您的意见已经提交成功,感谢您的支持！");
		assertTrue(a.isFinishing());
		// The submission is checked in captured standard output, as a line naming the uid and
		// contact number.
		assertTrue(OUT.toString().contains("Feedback from uid " + u[1] + " (" + u[0] + "): 地图加载慢"));
	}
}
