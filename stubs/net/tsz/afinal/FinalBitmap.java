// Small replacement for afinal's FinalBitmap (not the original library): loads a picture from its URL into a view.
package net.tsz.afinal;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class FinalBitmap extends BitmapUtils {
	private FinalBitmap(Context context) {
		super(context);
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}
}
