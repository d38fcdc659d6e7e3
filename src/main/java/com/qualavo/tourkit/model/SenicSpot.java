/*
 * Plain fields of one spot; major and minor together are what SenicSpots.Find matches on.
 */
package com.qualavo.tourkit.model;

public class SenicSpot {
	public String id;
	public String name;
	public String desc;
	public String thumbnail;
	public String sound;
	public String picture;
	public int major;
	public int minor;
	public int sorts;
	public int pos_x;
	public int pos_y;
}
