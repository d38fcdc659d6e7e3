/*
 * Robolectric tests for the offline sound guide of senic 18 and the pages it opens. installPackage
 * fetches the package path from the package API and downloads the zip through the test server,
 * which acts as an HTTP proxy. It unzips the zip with the app's extractor task, registers a
 * 10-second length for each mp3 and records every shadow player created afterwards. openGuide then
 * starts ActivitySoundGuide on those files, and the tests drive it by map taps, seek and transport
 * buttons and hand-delivered beacon ranging results. They read the outcome back through playing(),
 * circles on an off-screen canvas, toasts and started intents, and removePackage stops playback
 * and deletes the package after each test.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.qualavo.tourkit.model.ZipExtractorTask;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.CurveFittedDistanceCalculator;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.norvetra.youbei.R;

/** The offline audio guide of 少林寺 (package from the server), the pages it links to, routes, and the picture viewer. */
public class SoundGuideTest extends AppTest {
	static final String NAME = "少林寺";
	/**
	 * Root of the extracted package; installPackage, playing and missingGuideDataClosesTheGuide
	 * all look for the clips and data files in its senic_18 subfolder.
	 */
	static final File DIR = new File("/sdcard/Youbei/Scenic/" + NAME);
	/**
	 * Filled by the create listener that installPackage sets, in creation order; the last entry is
	 * treated as the player currently in use.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/** Fetches the package as the detail page does and unzips it with the app's task. */
	void installPackage() throws Exception {
		// Clears what an earlier run left, so the extractor and the mp3 scan see only this
		// download.
		delete(DIR);
		// The API answers with JSON whose data.path is a path relative to the host, appended
		// below.
		String path = new JSONObject(http("GET", "http://www.tourguide.example/Api/Senic/senic_package/senic_id/18", null))
				.getJSONObject("data").getString("path");
		DIR.mkdirs();
		File zip = new File(DIR, "senic_id_18.zip");
		// The connection goes through a proxy at the local test server's port, so the test server
		// serves the zip.
		Files.copy(new URL("http://www.tourguide.example/" + path).openConnection(
				new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()))).getInputStream(), zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Completion is awaited through the toast the task shows when unzipping ends, not through
		// a return value.
		new ZipExtractorTask(zip.getPath(), DIR.getPath(), RuntimeEnvironment.getApplication(), true).execute();
		waitUntil(() -> "离线包解压完成".equals(lastToast()));
		// Each extracted mp3 gets MediaInfo with a 10000 ms duration and no preparation delay, so
		// shadow players can play it with a known length; the seek and end-of-clip steps depend on
		// that length.
		for (File f : new File(DIR, "senic_18").listFiles()) {
			if (f.getName().endsWith(".mp3")) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)),
						new ShadowMediaPlayer.MediaInfo(10000, 0));
			}
		}
		// Set only after extraction, so the list holds only players the guide creates.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Stops the application's playback before the files go, so no player is left pointing into the
	 * deleted package.
	 */
	@After
	public void removePackage() {
		((TourKitApplication) RuntimeEnvironment.getApplication()).stopPlay();
		delete(DIR);
	}

	/**
	 * Depth first: listFiles gives null for a plain or missing file, which ends the recursion, and
	 * a directory is deleted only after its children.
	 */
	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}

	/**
	 * The package must be installed before start, because the guide reads senic.txt and
	 * senic_spot.txt from it when it starts.
	 */
	ActivitySoundGuide openGuide() throws Exception {
		installPackage();
		Intent i = new Intent();
		i.putExtra("id", "18");
		i.putExtra("name", NAME);
		return start(ActivitySoundGuide.class, i);
	}

	/** The clip file the app's one player was last given, or null. */
	String playing() {
		// Only the newest player is checked, and a name comes back only when that player is
		// STARTED and its data source equals one of the package files; paused, stopped or
		// completed playback gives null.
		if (players.isEmpty()) {
			return null;
		}
		ShadowMediaPlayer p = players.get(players.size() - 1);
		for (File f : new File(DIR, "senic_18").listFiles()) {
			if (p.getState() == ShadowMediaPlayer.State.STARTED
					&& p.getDataSource().equals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(f)))) {
				return f.getName();
			}
		}
		return null;
	}

	static ShadowCanvas draw(GuideMap map) {
		// The bitmap has the view's own size; the returned ShadowCanvas keeps a history of the
		// circles and text drawn, which the assertions read.
		Canvas canvas = new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888));
		map.draw(canvas);
		return shadowOf(canvas);
	}

	/**
	 * The paint colour expected on the marker of the spot whose clip is playing.
	 */
	static final int PLAYING = Color.argb(220, 255, 32, 0);

	static List<String> circles(ShadowCanvas c, float radius) {
		return circles(c, radius, 0);
	}

	/** Circles of the given radius (and colour, unless 0) drawn on the map, as "x,y". */
	static List<String> circles(ShadowCanvas c, float radius, int color) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < c.getCirclePaintHistoryCount(); i++) {
			ShadowCanvas.CirclePaintHistoryEvent e = c.getDrawnCircle(i);
			// The radius must match exactly, and a colour of 0 turns the colour filter off;
			// centres are rounded, so a circle at (412.4, 287.6) yields "412,288", the same form
			// at() produces.
			if (e.radius == radius && (color == 0 || e.paint.getColor() == color)) {
				out.add(Math.round(e.centerX) + "," + Math.round(e.centerY));
			}
		}
		return out;
	}

	static String at(GuideMap map, int x, int y) {
		// Uses the map's current offset and scale, so results change after zooming: with offset
		// (10, 20) and scale 0.5, image point (380, 300) becomes "200,170".
		return Math.round(map.getOffsetXY()[0] + x * map.getScale()) + "," + Math.round(map.getOffsetXY()[1] + y * map.getScale());
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down and up events are 50 ms apart at the same point; idling the main looper
		// afterwards runs any work the touch posted before the test asserts.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void guideShowsPackageMapSpotsRouteAndZooms() throws Exception {
		ActivitySoundGuide guide = openGuide();
		// Starting the guide first launches a request to enable Bluetooth.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, nextStarted(guide).getAction());
		GuideMap map = (GuideMap) guide.findViewById(R.id.guide_map);
		assertEquals(800, map.getDrawable().getIntrinsicWidth());
		ShadowCanvas c = draw(map);
		// markers for spots 181 (120,460), 182 (380,300), 183 (640,150); the route joins those with a "sorts" number
		assertEquals(Arrays.asList(at(map, 120, 460), at(map, 380, 300), at(map, 640, 150)), circles(c, 14));
		// Radius-20 circles and the last drawn number belong to the route layer; the first click
		// on the route button hides them and the second shows them again.
		assertEquals(Arrays.asList(at(map, 120, 460), at(map, 120, 460), at(map, 380, 300)), circles(c, 20));
		assertEquals("2", c.getDrawnTextEvent(c.getTextHistoryCount() - 1).text);
		guide.findViewById(R.id.guide_route_button).performClick();
		assertEquals(0, circles(draw(map), 20).size());
		guide.findViewById(R.id.guide_route_button).performClick();
		assertEquals(3, circles(draw(map), 20).size());

		// fit is the scale after the image is fitted to the view; one zoom-in must give fit ×
		// 1.25, and after two zoom-outs the scale must be back at fit.
		float fit = map.getScale();
		guide.findViewById(R.id.id_btn_zoomin).performClick();
		assertEquals(fit * 1.25f, map.getScale(), 0.001f);
		// at() reads the new scale, so the marker of spot 182 is expected at its zoomed position.
		assertEquals(at(map, 380, 300), circles(draw(map), 14).get(1));
		guide.findViewById(R.id.id_btn_zoomout).performClick();
		guide.findViewById(R.id.id_btn_zoomout).performClick();
		assertEquals(fit, map.getScale(), 0.001f);
	}

	@Test
	public void tappingASpotPlaysItsClipWithSeekStopAndEnd() throws Exception {
		ActivitySoundGuide guide = openGuide();
		GuideMap map = (GuideMap) guide.findViewById(R.id.guide_map);
		ImageView play = (ImageView) guide.findViewById(R.id.id_btn_play);
		SeekBar seek = (SeekBar) guide.findViewById(R.id.id_seekbar);
		// The image point (640, 460) lies far from all three spots, so a tap there must create no
		// player.
		String[] blank = at(map, 640, 460).split(",");
		tap(map, Float.parseFloat(blank[0]), Float.parseFloat(blank[1]));
		assertEquals("a tap away from every spot plays nothing", 0, players.size());
		String[] spot = at(map, 380, 300).split(",");
		// The tap lands 10 px right of and 10 px above the marker centre, so a tap near a marker,
		// not only on it, selects the spot.
		tap(map, Float.parseFloat(spot[0]) + 10, Float.parseFloat(spot[1]) - 10);
		assertEquals("spot_182.mp3", playing());
		assertTrue(play.isSelected());
		assertEquals(Arrays.asList(at(map, 380, 300)), circles(draw(map), 14, PLAYING));

		// The drag is replayed through the bar's own listener, from start to stop tracking;
		// progress 40 on the 10000 ms clip must seek to 4000 ms, so progress counts percent of the
		// length.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(seek);
		seek.setProgress(40);
		drag.onStopTrackingTouch(seek);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4000, players.get(players.size() - 1).getCurrentPositionRaw());
		// Forward and backward each move 1000 ms, ten progress points on this clip: 40 → 50, then
		// 50 → 40 → 30.
		guide.findViewById(R.id.id_btn_forward).performClick();
		waitUntil(() -> seek.getProgress() == 50);
		assertEquals(5000, players.get(players.size() - 1).getCurrentPositionRaw());
		guide.findViewById(R.id.id_btn_backward).performClick();
		waitUntil(() -> seek.getProgress() == 40);
		guide.findViewById(R.id.id_btn_backward).performClick();
		waitUntil(() -> seek.getProgress() == 30);

		// The play button pauses and resumes the same clip, and its selected state follows
		// playback.
		play.performClick();
		assertFalse(play.isSelected());
		assertEquals(null, playing());
		play.performClick();
		assertEquals("spot_182.mp3", playing());
		assertTrue(play.isSelected());
		// Idling past the 10 s length lets the shadow player complete, after which nothing plays
		// and the button is cleared.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
		assertEquals(null, playing());
		assertFalse(play.isSelected());
	}

	static Beacon beacon(int major, int minor, int rssi) {
		// id1 and tx power -59 are fixed, so only rssi changes the distance computed for the
		// beacon; major and minor go into id2 and id3.
		return new Beacon.Builder().setId1("2f234454-cf6d-4a0f-adf2-f4911ba9ffa6").setId2(String.valueOf(major))
				.setId3(String.valueOf(minor)).setTxPower(-59).setRssi(rssi).build();
	}

	static RangeNotifier rangeNotifier(ActivitySoundGuide guide) {
		// on a device the beacon service sets the distance model and connects once Bluetooth scanning runs
		Beacon.setDistanceCalculator(new CurveFittedDistanceCalculator(0.42093, 6.9476, 0.54992));
		guide.onBeaconServiceConnect();
		return BeaconManager.getInstanceForApplication(guide).getRangingNotifiers().iterator().next();
	}

	static void range(RangeNotifier n, Beacon... beacons) {
		// Delivers one ranging result for the region and idles the main looper so the guide reacts
		// before the assertions.
		n.didRangeBeaconsInRegion(Arrays.asList(beacons), new Region("moBeaconId", null, null, null));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nearestBeaconPlaysItsSpot() throws Exception {
		ActivitySoundGuide guide = openGuide();
		// With equal tx power, the strongest rssi (-60, minor 2) gives the smallest distance, and
		// minor 2 maps to spot_182.
		range(rangeNotifier(guide), beacon(10018, 1, -75), beacon(10018, 2, -60), beacon(10018, 3, -70));
		assertEquals("spot_182.mp3", playing());
		assertTrue(((ImageView) guide.findViewById(R.id.id_btn_play)).isSelected());
	}

	@Test
	public void beaconRules() throws Exception {
		ActivitySoundGuide guide = openGuide();
		RangeNotifier n = rangeNotifier(guide);
		// With the curve-fitted model, rssi -120 gives (120/59)^6.9476 × 0.42093 + 0.54992 ≈ 59 m,
		// beyond the 50 m limit, while -65 later gives about 1.4 m.
		range(n, beacon(10018, 1, -120), beacon(10018, 2, -125));
		assertEquals("beacons 50 m or more away are ignored", 0, players.size());
		range(n, beacon(10018, 1, -65), beacon(10018, 2, -80));
		assertEquals("spot_181.mp3", playing());
		range(n, beacon(10018, 1, -66));
		assertEquals("the same nearest beacon does not restart its clip", 1, players.size());
		// Beacon 77/7 is nearest but belongs to no spot; no new player is created, so the guide
		// does not fall back to minor 2 either.
		range(n, beacon(10018, 2, -90), beacon(77, 7, -50));
		assertEquals("a beacon of no spot plays nothing", 1, players.size());
		// Minor 2 alone now creates a second player for spot_182.
		range(n, beacon(10018, 2, -60));
		assertEquals("spot_182.mp3", playing());
	}

	@Test
	public void missingGuideDataClosesTheGuide() throws Exception {
		installPackage();
		// Each data file in turn is moved out of senic_18 before the guide starts and moved back
		// afterwards, so every case runs with only that one file missing.
		for (String file : new String[] {"senic.txt", "senic_spot.txt"}) {
			File f = new File(DIR, "senic_18/" + file), aside = new File(DIR, file);
			assertTrue(f.renameTo(aside));
			ActivitySoundGuide guide = start(ActivitySoundGuide.class, new Intent().putExtra("id", "18").putExtra("name", NAME));
			assertEquals(file, "离线包数据读取失败", lastToast());
			assertTrue(guide.isFinishing());
			assertTrue(aside.renameTo(f));
		}
	}

	@Test
	public void noticeAndFacilityButtonsOpenTheirPages() throws Exception {
		ActivitySoundGuide guide = openGuide();
		// Consumes the Bluetooth request, so the next started intent is the one from the button.
		nextStarted(guide);
		guide.findViewById(R.id.guide_notification_button).performClick();
		Intent notice = nextStarted(guide);
		assertEquals(ActivityGuideNotification.class.getName(), notice.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(ActivityGuideNotification.class, notice).setup().get();
		StringBuilder shown = new StringBuilder();
		// The whole view tree of the notice page is dumped to text, so the notice is found
		// wherever it is shown.
		LauncherTest.dump(page.getWindow().getDecorView(), shown);
		assertTrue(shown.toString().contains("请爱护景区环境"));

		guide.findViewById(R.id.guide_facility_button).performClick();
		Intent facility = nextStarted(guide);
		assertEquals(ActivityGuideFacilityType.class.getName(), facility.getComponent().getClassName());
		ListView list = (ListView) Robolectric.buildActivity(ActivityGuideFacilityType.class, facility).setup().get()
				.findViewById(R.id.facility_list);
		assertEquals(5, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(0).toString().contains("卫生间"));
	}

	@Test
	public void routeListReturnsThePickedRoute() throws Exception {
		// With storage mounted, the route page can read Youbei/2005/senic_routes.json from
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File routes = new File(Environment.getExternalStorageDirectory(), "Youbei/2005/senic_routes.json");
		routes.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(routes)) {
			// Two entries share route_id 1 and one has route_id 2; only the first row of each
			// route shows a header, so rows 0 and 2 have one and row 1 hides it.
			out.write(("{\"senic_routes\": [{\"index\": 1, \"route_id\": 1, \"name\": \"奉先寺\"}, {\"index\": 2, \"route_id\": 1, \"name\": \"宾阳洞\"},"
					+ " {\"index\": 1, \"route_id\": 2, \"name\": \"宾阳洞\"}]}").getBytes("UTF-8"));
		}
		ActivityGuideRoute page = start(ActivityGuideRoute.class, null);
		ListView list = (ListView) page.findViewById(R.id.id_listview);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getChildCount());
		assertEquals("路线 1", text(list.getChildAt(0), R.id.route_header_text));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.route_header).getVisibility());
		assertEquals("宾阳洞", text(list.getChildAt(1), R.id.id_item_text));
		assertEquals("路线 2", text(list.getChildAt(2), R.id.route_header_text));
		// Clicking a row of route 2 must return RESULT_OK with that route_id and close the page.
		list.getChildAt(2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(2, shadowOf(page).getResultIntent().getIntExtra(ActivityGuideRoute.RESULT_DATA_ROUTE_ID, 0));
		assertTrue(page.isFinishing());
	}

	@Test
	public void pictureViewerShowsTheGalleryPicture() {
		Intent i = new Intent();
		i.putExtra("path", "/Uploads/img/pic_18_2.png");
		ImageView full = (ImageView) start(ActivityPlayer.class, i).findViewById(R.id.id_imageview);
		// The picture is polled for because it may arrive after start returns; a 160 px wide
		// drawable identifies the gallery image.
		waitUntil(() -> full.getDrawable() != null && full.getDrawable().getIntrinsicWidth() == 160);
	}
}
