package com.qualavo.tourkit.model;

import java.util.List;

/**
 * Reply of the activity pages: a list of web page urls.
 */
public class HotWebModel {
	private List<HotWebModel> data;
	private String url;

	public List<HotWebModel> getData() {
		return data;
	}

	public String getUrl() {
		return url;
	}
}
