/*
 * Holds route points and filters them by route id.
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;

public class SenicRoutes {
	public ArrayList<SenicRoute> senic_routes;
	
	/**
	 * Returns a new list in the original order, empty when nothing matches.
	 */
	public ArrayList<SenicRoute> getRouteById(int routeId) {
		ArrayList<SenicRoute> routeList = new ArrayList<SenicRoute>();
		for (SenicRoute sr : senic_routes) {
			if (sr.route_id == routeId) {
				routeList.add(sr);
			}
		}
		return routeList;
	}
}
