/*
 * Write-only holder of a travel companion post: start and end city ids and times, scenic id,
 * description and user id, all kept as strings.
 */
package com.qualavo.httpbean;

/**
 * Request body of a travel companion post.
 */
public class Publicshbean {
	private String description;
	private String end_city_id;
	/**
	 * Times are plain strings with no format check, so the caller decides their format.
	 */
	private String end_time;
	private String senic_id;
	private String start_city_id;
	private String start_time;
	private String uid;

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEnd_city_id(String end_city_id) {
		this.end_city_id = end_city_id;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setSenic_id(String senic_id) {
		this.senic_id = senic_id;
	}

	public void setStart_city_id(String start_city_id) {
		this.start_city_id = start_city_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
