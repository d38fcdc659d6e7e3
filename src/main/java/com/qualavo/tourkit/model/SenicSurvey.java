/*
 * Region survey texts loaded from survey.json in the region's folder.
 */
package com.qualavo.tourkit.model;

import com.qualavo.tourkit.util.TourKitUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SenicSurvey {
	public String info;
	public String traffic;
	public String reminder;
	public String survey;
	
	/**
	 * Yields null when the file is missing or unreadable, after printing the trace, or when
	 * parsing throws. The finally block closes the stream once it has been opened.
	 */
	public static SenicSurvey load(String region_id) {
		SenicSurvey data = null;
	
		try {
			String dataFilePath = TourKitUtil.getTourKitPath() + "/" + region_id + "/survey.json";
			
			InputStream is = new FileInputStream(dataFilePath);
			try {
				data = TravelJsonUtils.objectFromJson(is, SenicSurvey.class);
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
