/*
 * String helpers: a null-or-empty test, and distance formatting through a string resource.
 */
package com.qualavo.tourkit.util;

import android.content.Context;

import mobi.norvetra.youbei.R;

public class TextUtil {

	public static boolean isEmpty(String string){
		return string == null || string.length() <= 0;
	}
	
	public static String getDistanceString(Context context, float distance){		
		String distanceString = context.getString(R.string.travel_list_distance);
		// The float becomes text first, so 1.5f fills the placeholder as "1.5".
		return String.format(distanceString, distance+"");
	}
}
