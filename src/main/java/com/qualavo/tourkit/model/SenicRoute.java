/*
 * One route point: index, route id, name and x/y position.
 */
package com.qualavo.tourkit.model;

public class SenicRoute {
	public int index;
	public int route_id;
	public String name;
	public int pos_x;
	public int pos_y;
}
