/*
 * Holds a list of region id strings, with no behavior of its own.
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;

public class SenicRegions {
	public ArrayList<String> senic_region_ids;
}
