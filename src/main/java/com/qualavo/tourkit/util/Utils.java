package com.qualavo.tourkit.util;

import android.content.Context;
import android.widget.Toast;

public class Utils {

	/**
	 * Shows a short toast; a null context (a detached fragment) shows nothing.
	 */
	public static void showToast(Context context, String text) {
		if (context != null)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
