/*
 * Reads a UTF-8 text file from a region's survey folder into an ordered list of typed items:
 * pictures, groups and plain text. Picture names become paths beside the file, and load returns
 * null if the file is missing.
 */
package com.qualavo.tourkit.model;

import android.text.TextUtils;

import com.qualavo.tourkit.util.TourKitUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Information {

	public static int TYPE_TEXT = 0;
	public static int TYPE_GROUP = 1;
	public static int TYPE_PICTURE = 2;

	public class InfoItem {
		public InfoItem(int t, String c) {
			type = t;
			content = c;
		}

		public int type;
		public String content;
	}

	public ArrayList<InfoItem> items = new ArrayList<InfoItem>();

	public void addItem(int t, String c) {
		items.add(new InfoItem(t, c));
	}

	public static String TAG_GROUP = "[group]";
	public static String TAG_PICTURE= "[picture]";

	public static Information load(String region_id, String filename) {
		Information newinfo = null;
		String filenamepath = TourKitUtil.getTourKitPath() + "/" + region_id + "/survey/" + filename;
		File file = new File(filenamepath);
		if (file.isFile() && file.exists()) {
			String filepath = file.getPath();
			// Strips the file name and the separator before it, leaving the directory; for example
			// a/b/survey/x.txt becomes a/b/survey.
			filepath = filepath.substring(0, filepath.length()-file.getName().length() - 1);

			newinfo = new Information();
			try {
				String encoding = "UTF-8";
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), encoding);
				BufferedReader bufferedReader = new BufferedReader(read);

				// A read error ends the loop quietly; items gathered so far remain in the returned
				// object.
				while (true) {
					String lineTxt = bufferedReader.readLine();
					if (lineTxt == null)
						break;

					// The picture tag is checked first, and only the text after the tag is kept;
					// for example '[picture]p.jpg' becomes '<dir>/p.jpg'.
					if (lineTxt.indexOf(TAG_PICTURE) != -1) {
						String picfile = lineTxt.substring(lineTxt.indexOf(TAG_PICTURE) + TAG_PICTURE.length());
						newinfo.addItem(TYPE_PICTURE, filepath + "/" + picfile);
					} else if (lineTxt.indexOf(TAG_GROUP) != -1) {
						String group = lineTxt.substring(lineTxt.indexOf(TAG_GROUP) + TAG_GROUP.length());
						newinfo.addItem(TYPE_GROUP, group);
					} else {
						// Empty lines are dropped, but lines made only of spaces are kept as text.
						if (!TextUtils.isEmpty(lineTxt))
							newinfo.addItem(TYPE_TEXT, lineTxt);
					}
				}
				read.close();
			} catch (Exception e) {
			}
		}
		return newinfo;
	}
}
