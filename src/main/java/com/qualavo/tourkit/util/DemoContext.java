package com.qualavo.tourkit.util;

import android.content.Context;

/**
 * Keeps the application context of the main process.
 */
public class DemoContext {
	private static Context context;

	public static void init(Context context) {
		DemoContext.context = context;
	}
}
