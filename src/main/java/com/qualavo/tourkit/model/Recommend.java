/*
 * Data holder for a region's recommendations, loaded from recommand.json in that region's folder
 * under the TourKit path.
 */
package com.qualavo.tourkit.model;

import com.qualavo.tourkit.util.TourKitUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Recommend {
	public class RecommendItem {
		public String id;
		public String name;
		public String desc;
		public String thumbnail;
		public String sound;
		public String picture;
	}
	
	public ArrayList<String> picture;
	public ArrayList<RecommendItem> senic;
	public ArrayList<RecommendItem> spacialty;
	
	/**
	 * Returns null if the file cannot be opened or read, printing the stack trace, or if parsing
	 * throws anything else. Once the stream is opened, it is closed in either case.
	 */
	public static Recommend load(String region_id) {
		Recommend data = null;
	
		try {
			String dataFilePath = TourKitUtil.getTourKitPath() + "/" + region_id + "/recommand.json";
			
			InputStream is = new FileInputStream(dataFilePath);
			try {
				data = TravelJsonUtils.objectFromJson(is, Recommend.class);
			} finally {
				is.close();
			}
		} catch(IOException e) {
			e.printStackTrace();
		} catch(Exception e) {
			data = null;
		}
		
		return data;
	}
}
