/*
 * Wraps a list of spots with a lookup by major and minor numbers.
 */
package com.qualavo.tourkit.model;

import java.util.ArrayList;
import java.util.Iterator;

public class SenicSpots {

	public ArrayList<SenicSpot> getSenic_spots() {
		return senic_spots;
	}

	public void setSenic_spots(ArrayList<SenicSpot> senic_spots) {
		this.senic_spots = senic_spots;
	}

	public ArrayList<SenicSpot> senic_spots;
	
	
	/**
	 * Linear scan that returns the first spot whose major and minor both match; null if the list
	 * is null or nothing matches.
	 */
	public SenicSpot Find(int Major,int Minor){
		if(senic_spots!=null){
			Iterator<SenicSpot> ite = senic_spots.iterator();
			while (ite.hasNext()) {
				SenicSpot item= ite.next();
				if(item.major==Major && item.minor==Minor){
					return item;
				}
			}
		}		
			return null;		
	}
}
