package com.qualavo.tourkit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String cache kept in the SharedPreferences file "tourkit_cache"; a null context (a detached
 * fragment) reads the default and writes nothing.
 */
public class CacheUtils {
	private static final String FILE = "tourkit_cache";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return context == null ? def : prefs(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		if (context != null)
			prefs(context).edit().putString(key, value).commit();
	}
}
