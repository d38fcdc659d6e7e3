/*
 * Robolectric tests for offline scenic packages kept in fixed folders on the card. One test seeds
 * an intro clip, opens a scenic detail page, starts the package download and checks the unpacked
 * files, the kept zip and the edition stored through CacheUtils. The other builds package folders
 * with folder, reads the count on the fourth tab, opens the offline list and deletes one entry,
 * comparing the row names gathered by rows. removeFolders runs after every test and also at the
 * start of the download test, so that test begins without any of the four folders.
 */
package com.qualavo.tourkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qualavo.tourkit.util.CacheUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import mobi.norvetra.youbei.R;

/** Offline packages: download from the scenic detail, the count on the Me tab, the list that deletes them. */
public class OfflinePackageTest extends AppTest {
	/**
	 * Root of the per-scenic folders; each name in FOLDERS is appended to it.
	 */
	static final String SCENIC = "/sdcard/Youbei/Scenic/";
	/**
	 * Every folder the tests create here, so cleanup reaches all of them.
	 */
	static final String[] FOLDERS = {"少林寺", "嵩阳书院", "白马寺", "云台山"};

	@After
	public void removeFolders() {
		for (String f : FOLDERS) {
			// Runs after each test, whether it passed or failed, so one test's folders never
			// change the count another test reads.
			SoundGuideTest.delete(new File(SCENIC + f));
		}
	}

	@Test
	public void offlineButtonDownloadsAndUnzipsThePackage() throws Exception {
		// Called here as well as after the test, so a folder from an earlier run cannot make the
		// download look finished before it starts.
		removeFolders();
		// Seeds a 4-byte intro clip with the text kept; the length check after the page loads
		// proves the page left this file alone instead of replacing it.
		new File(SCENIC + "少林寺").mkdirs();
		try (FileOutputStream intro = new FileOutputStream(SCENIC + "少林寺/senic_18.mp3")) {
			intro.write("kept".getBytes());
		}
		loginAs("13770000001");
		Intent i = new Intent();
		i.putExtra("senic_id", "18");
		ActivitySportDetails detail = start(ActivitySportDetails.class, i);
		waitUntil(() -> text(detail, R.id.id_senic_name).equals("少林寺"));
		// the intro clip already on the card is played from there, not deleted and fetched again
		assertEquals(4, new File(SCENIC + "少林寺/senic_18.mp3").length());
		// Pressing the offline button starts the download; the wait below ends on the toast shown
		// once unzipping is done.
		detail.findViewById(R.id.lin_sport_details_offline).performClick();
		waitUntil(() -> "离线包解压完成".equals(lastToast()));
		File pkg = new File(SCENIC + "少林寺/senic_18");
		// Each file listed here must exist in the unpacked senic_18 folder with at least one byte
		// in it.
		for (String f : new String[] {"senic.txt", "senic_spot.txt", "rule.txt", "map.png", "senic_18.mp3", "spot_181.mp3", "spot_182.mp3", "spot_183.mp3"}) {
			assertTrue(f, new File(pkg, f).length() > 0);
		}
		// The downloaded zip stays next to the unpacked folder.
		assertTrue(new File(SCENIC + "少林寺/senic_id_18.zip").isFile());
		// The edition of the installed package is cached under the key senic_id followed by the
		// scenic id, here senic_id18 holding 3.
		assertEquals("3", CacheUtils.getString(detail, "senic_id18", ""));
	}

	/**
	 * Always creates a senic_1 subfolder, whatever the scenic name, and then an empty file in the
	 * scenic folder for each name given.
	 */
	static void folder(String name, String... files) throws Exception {
		new File(SCENIC + name + "/senic_1").mkdirs();
		for (String f : files) {
			// Opening and closing the stream is enough to create an empty file.
			new FileOutputStream(SCENIC + name + "/" + f).close();
		}
	}

	/**
	 * Reads only the rows the ListView has laid out as children, so callers wait until the child
	 * count matches the adapter before using it.
	 */
	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.txt_item_name));
		}
		return names;
	}

	@Test
	public void meTabCountsPackagesAndOffLineListDeletesOne() throws Exception {
		// a package folder holds the zip and the intro clip; one holding a single file is not counted
		folder("嵩阳书院", "senic_id_31.zip", "senic_31.mp3");
		// 白马寺 gets a zip and a clip like the first folder, so it is counted; 云台山 below gets only
		// its zip.
		folder("白马寺", "senic_id_32.zip", "senic_32.mp3");
		folder("云台山", "senic_id_33.zip");
		loginAs("13770000001");
		ActivityMain main = start(ActivityMain.class, null);
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(3).performClick();
		// The count is read on the tab before the list is opened, so it reflects the folders
		// alone.
		String count = text(main, R.id.txt_fragment_li);
		main.findViewById(R.id.rel_me_down).performClick();
		Intent open = null;
		// Drains every activity start the click queued and keeps the last one, which is the intent
		// for the offline list.
		for (Intent next; (next = nextStarted(main)) != null;) {
			open = next;
		}
		// The list screen is started with the intent the tab fired, so it gets whatever extras the
		// tab passes.
		ActivityOffLine offline = start(ActivityOffLine.class, open);
		ListView list = (ListView) offline.findViewById(R.id.list_off);
		// Waits until every adapter item has a child view, so rows sees the whole list.
		waitUntil(() -> list.getChildCount() == list.getAdapter().getCount());
		List<String> shown = rows(list);
		// The tab text is the label followed by the row count; with the two counted folders it
		// ends in 2.
		assertEquals("离线数" + shown.size(), count);
		assertTrue(shown.contains("嵩阳书院") && shown.contains("白马寺"));
		// A folder with only the zip is not listed, matching the count above.
		assertFalse(shown.contains("云台山"));

		// Taps the delete icon on the row whose name matches, found by its index among the shown
		// rows.
		list.getChildAt(shown.indexOf("白马寺")).findViewById(R.id.image_detele).performClick();
		assertEquals("删除成功", lastToast());
		// The list shrinks by exactly one row.
		waitUntil(() -> list.getChildCount() == shown.size() - 1);
		assertFalse(rows(list).contains("白马寺"));
		assertTrue(rows(list).contains("嵩阳书院"));
		// The whole folder is removed, not only its files.
		assertFalse(new File(SCENIC + "白马寺").exists());
		// The uncounted folder is left as it was.
		assertTrue(new File(SCENIC + "云台山/senic_id_33.zip").exists());
	}
}
