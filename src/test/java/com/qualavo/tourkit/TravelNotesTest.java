/*
 * Drives the travel-notes screens against the test server, seeding data through the app's HTTP API
 * before screens load. It covers the recommended list opening a note, writing a note (city and
 * spot pickers, form fields, a picked image), finding that note in the user's notes and the spot's
 * notes, a server-seeded spot note with two images, and the checks made before publishing. Each
 * screen change is followed by reading the intent the current activity launched with nextStarted
 * and starting the target activity with that intent, so the target gets the extras the tap put on
 * it. Lists and images load asynchronously, so reads are guarded by waitUntil.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import mobi.norvetra.youbei.R;

/** Travel notes: the recommended list, writing one with a picture, my notes, a spot's notes, one note. */
public class TravelNotesTest extends AppTest {
	private static final String API = "http://www.tourapp.example/Api/";

	@Test
	public void recommendedNotesOpenTheTappedNote() {
		ActivityTravelNotes a = start(ActivityTravelNotes.class, null);
		ListView list = (ListView) a.findViewById(R.id.id_listview);
		// The adapter stays null until the list has loaded, and getCount below would fail on null.
		waitUntil(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter().getCount() >= 2);
		assertEquals("少林两日游", text(list.getAdapter().getView(0, null, list), R.id.travel_note_title));
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("洛神", text(row, R.id.travel_note_creator_name));
		// The detail screen is then started with the intent this click launched, so it sees
		// whatever the list put on it for row 1.
		list.performItemClick(row, 1, 1);
		ActivityTravelNotesDetail d = start(ActivityTravelNotesDetail.class, nextStarted(a));
		assertEquals("龙门一日", text(d, R.id.id_travel_note_title));
		// Six fields joined with | so that one failed assertion shows all of them at once.
		assertEquals("洛神|1|200|3|8|夜晚的卢舍那大佛格外庄严。", text(d, R.id.id_travel_note_user) + "|" + text(d, R.id.id_travel_days)
				+ "|" + text(d, R.id.id_travel_spend) + "|" + text(d, R.id.id_travel_who) + "|" + text(d, R.id.travel_note_favorate_count)
				+ "|" + text(d, R.id.id_travel_content));
	}

	@Test
	public void writtenNoteWithPictureShowsInMyNotesAndTheSpotsNotes() throws Exception {
		// A fresh user, so "my notes" holds only this test's notes; the count of 2 below depends
		// on it.
		String uid = newUser();
		// Seeded before the UI note, so the list is expected to show it second, at row 1.
		http("POST", API + "Users/add_travel", "uid=" + uid + "&title=旧游记&description=去年秋天");
		ActivityTravelNotes notes = start(ActivityTravelNotes.class, null);
		notes.findViewById(R.id.id_btn_write_travel_notes).performClick();
		ActivityWriteTravelNotes w = start(ActivityWriteTravelNotes.class, nextStarted(notes));
		w.findViewById(R.id.rel_write_city).performClick();
		pick(w, R.id.lvCity, 0);
		w.findViewById(R.id.rel_write_senic).performClick();
		pick(w, R.id.list_tour_buy, 0);
		assertEquals("郑州 少林寺", text(w, R.id.txt_write_city) + " " + text(w, R.id.txt_write_senic));
		// ids and values are parallel arrays: values[i] goes into the field ids[i], and values
		// must be at least as long as ids.
		int[] ids = {R.id.edt_write_title, R.id.edt_write_day, R.id.edt_write_cons, R.id.edt_write_whom, R.id.id_travel_content};
		String[] values = {"嵩山看日出", "3", "800", "4", "凌晨上山，云海翻涌。"};
		for (int i = 0; i < ids.length; i++) {
			((EditText) w.findViewById(ids[i])).setText(values[i]);
		}
		w.findViewById(R.id.id_btn_add_image).performClick();
		// This same intent is passed back to receiveResult so the result matches the request the
		// activity made.
		Intent pickImage = nextStarted(w);
		assertEquals(Intent.ACTION_PICK, pickImage.getAction());
		// A solid red 40×30 PNG; the later pixel check allows red above 200 and green below 60
		// rather than exact values.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// Registering the PNG under this content URI lets the activity read the picked image
		// through its content resolver.
		shadowOf(w.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(w).receiveResult(pickImage, Activity.RESULT_OK, new Intent().setData(uri));
		// publish once the upload is through (until then the screen asks to wait)
		waitUntil(() -> {
			// Toasts are cleared before each tap, so a null lastToast afterwards means this tap
			// raised no wait message and publishing went ahead.
			ShadowToast.reset();
			w.findViewById(R.id.id_btn_publish).performClick();
			return lastToast() == null;
		});
		// After a successful publish the activity finishes with RESULT_OK and a success toast.
		waitUntil(w::isFinishing);
		assertEquals("游记发布成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());

		ActivityMytravels my = start(ActivityMytravels.class, null);
		ListView list = (ListView) my.findViewById(R.id.id_listview_mytravels);
		waitUntil(() -> list.getAdapter() != null);
		// Exactly the seeded note plus the one written above.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("旧游记", text(list.getAdapter().getView(1, null, list), R.id.travel_note_title));
		// Row 0 is the newly written note.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ActivityTravelNotesDetail d = start(ActivityTravelNotesDetail.class, nextStarted(my));
		assertEquals("嵩山看日出|3|800|4|凌晨上山，云海翻涌。", text(d, R.id.id_travel_note_title) + "|" + text(d, R.id.id_travel_days)
				+ "|" + text(d, R.id.id_travel_spend) + "|" + text(d, R.id.id_travel_who) + "|" + text(d, R.id.id_travel_content));
		// For the 40×30 upload the centre pixel read is (20, 15).
		int shown = pixel((ImageView) d.findViewById(R.id.id_travel_iamge));
		assertTrue(Color.red(shown) > 200 && Color.green(shown) < 60);

		// 18 is the id of 少林寺, the spot picked above, so the new note must head that spot's list.
		ActivitySenicTravel spot = start(ActivitySenicTravel.class, new Intent().putExtra("senic_id", "18").putExtra("city_id", "985"));
		ListView spotNotes = (ListView) spot.findViewById(R.id.list_senic_travel);
		waitUntil(() -> spotNotes.getAdapter() != null);
		assertEquals("嵩山看日出", text(spotNotes.getAdapter().getView(0, null, spotNotes), R.id.travel_note_title));
	}

	@Test
	public void spotNoteOpensFromServerWithItsFirstPicture() throws Exception {
		String uid = newUser();
		http("POST", API + "Users/add_travel", "uid=" + uid + "&senic_id=20&title=开封一日&description=逛了鼓楼夜市");
		// The image field holds two comma-separated paths; the detail screen should show the
		// first.
		http("POST", API + "Users/add_travel", "uid=" + uid + "&senic_id=20&title=汴京夜游&times=2&average_money=300&peoples=5"
				+ "&description=灯火璀璨&image=/Uploads/img/night_1.png,/Uploads/img/night_2.png");
		ActivitySenicTravel s = start(ActivitySenicTravel.class, new Intent().putExtra("senic_id", "20").putExtra("city_id", "987"));
		ListView list = (ListView) s.findViewById(R.id.list_senic_travel);
		waitUntil(() -> list.getAdapter() != null);
		// The note added later is listed first, so 开封一日 is expected at row 1.
		assertEquals("开封一日", text(list.getAdapter().getView(1, null, list), R.id.travel_note_title));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		ActivityTravelNotesDetail d = start(ActivityTravelNotesDetail.class, nextStarted(s));
		// Detail fields arrive from the server after start, hence the wait on the title.
		waitUntil(() -> text(d, R.id.id_travel_note_title).equals("汴京夜游"));
		// The month field is the current month number followed by 月, because the note was created
		// during this test.
		assertEquals("2|300|5|灯火璀璨|" + (java.time.LocalDate.now().getMonthValue()) + "月", text(d, R.id.id_travel_days) + "|"
				+ text(d, R.id.id_travel_spend) + "|" + text(d, R.id.id_travel_who) + "|" + text(d, R.id.id_travel_content) + "|"
				+ text(d, R.id.id_travel_month));
		assertEquals(pixel(fetch("/Uploads/img/night_1.png")), pixel((ImageView) d.findViewById(R.id.id_travel_iamge)));
		assertTrue(pixel(fetch("/Uploads/img/night_1.png")) != pixel(fetch("/Uploads/img/night_2.png")));
	}

	@Test
	public void writingChecksLoginTitleCityAndContent() throws Exception {
		ActivityTravelNotes notes = start(ActivityTravelNotes.class, null);
		notes.findViewById(R.id.id_btn_write_travel_notes).performClick();
		// With no one logged in, the write button leads to the login screen instead.
		assertEquals(ActivityLogin.class.getName(), nextStarted(notes).getComponent().getClassName());

		newUser();
		ActivityWriteTravelNotes w = start(ActivityWriteTravelNotes.class, null);
		w.findViewById(R.id.rel_write_senic).performClick();
		// Tapping the spot row before a city is chosen only shows a toast.
		assertEquals("请先选择城市", lastToast());
		w.findViewById(R.id.id_btn_publish).performClick();
		assertEquals("请输入游记标题", lastToast());
		((EditText) w.findViewById(R.id.edt_write_title)).setText("只有标题");
		w.findViewById(R.id.id_btn_publish).performClick();
		// With a title alone the content message comes later, so this waits for it, and the screen
		// must stay open.
		waitUntil(() -> "请填写标题和内容".equals(lastToast()));
		assertTrue(!w.isFinishing());

		ActivityWriteTravelNotes fromSpot = start(ActivityWriteTravelNotes.class, new Intent().putExtra("senic_id", "19").putExtra("city_id", "986"));
		// Opened with a spot id, the spot row is hidden because the spot is already chosen.
		assertEquals(View.GONE, fromSpot.findViewById(R.id.rel_write_senic).getVisibility());
	}

	/** Registers and logs in a fresh user of this area (mobile 1376…); returns the user id. */
	static String newUser() throws Exception {
		// The first element returned by registerUser is what gets logged in; the login result is
		// returned as the user id.
		return loginAs(registerUser("1376")[0]);
	}

	/** Opens the list screen the caller started for a result, taps a row and hands its result back. */
	static void pick(Activity caller, int listId, int position) throws Exception {
		// The intent the caller last launched names the picker activity, which is built with that
		// intent so the picker gets its extras.
		Intent i = nextStarted(caller);
		Activity p = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		ListView list = (ListView) p.findViewById(listId);
		// Waits until the row at position exists, since the picker's list loads asynchronously.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Hands the picker's result code and data back to the caller under the original request
		// intent, as the framework would when the picker finishes.
		shadowOf(caller).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	static int pixel(ImageView v) {
		// The image is set asynchronously; this waits for a bitmap drawable before reading it.
		waitUntil(() -> v.getDrawable() instanceof BitmapDrawable);
		return pixel(((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	static int pixel(Bitmap b) {
		// Centre pixel, e.g. (20, 15) for a 40×30 bitmap.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static Bitmap fetch(String path) throws Exception {
		// The request goes through an HTTP proxy at the test server's port, so the example host is
		// answered by that server.
		return BitmapFactory.decodeStream(new URL("http://www.tourapp.example" + path)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()))).getInputStream());
	}
}
