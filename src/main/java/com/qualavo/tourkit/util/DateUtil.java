/*
 * Date helpers: day offsets through Calendar and a year-month-day string.
 */
package com.qualavo.tourkit.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static Date getDateAfter(Date date, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar rolls month and year over, so 30 January plus 3 days gives 2 February.
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTime();
	}

	public static Date getDateBefore(Date date, int days) {
		return getDateAfter(date, -days);
	}

	/**
	 * Formats as "yyyy-MM-dd".
	 */
	public static String getCommonDateString(Date date) {
		// Locale.US keeps ASCII digits whatever the device locale.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}
}
