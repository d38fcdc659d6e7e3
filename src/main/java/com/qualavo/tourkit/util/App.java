package com.qualavo.tourkit.util;

import android.content.Context;

import com.qualavo.tourkit.TourKitApplication;

public class App {

	/**
	 * The name of the process this code runs in, or null if it is not listed.
	 */
	public static String getCurProcessName(Context context) {
		return TourKitApplication.getCurProcessName(context);
	}
}
