/*
 * Builds the grid once in the constructor, then showCalendar rewrites the day keys and texts in
 * place for each month, so the same views serve every month. Date strings from callers go through
 * key to the same unpadded form as the cell keys, which lets refresh match marks and per-day
 * backgrounds by plain map lookup. Taps report the tapped cell's row, column and key, which can
 * belong to a neighbouring month, and month changes are reported after the grid is redrawn.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.norvetra.youbei.R;

/**
 * A month calendar: a week-day header, then 6 rows of 7 day cells (Sunday first) that also show
 * the neighbouring months' days. Dates are "y-M-d" (month 1-based); zero-padded dates and a time
 * after the day are accepted too. A day's background is its own drawable if one was set, else the
 * mark drawable if it is marked (flag 0 = calendar_bg_tag, else flag is a drawable), else
 * calendar_day_bg.
 */
public class KCalendar extends LinearLayout {
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * cells and dates share indices: dates[r][c] is the key of the day shown in cells[r][c].
	 */
	private final TextView[][] cells = new TextView[6][7];
	private final String[][] dates = new String[6][7];
	/**
	 * Keyed by normalised date, valued by drawable id; nothing in this class removes marks, while
	 * bgs is emptied by removeAllBgColor.
	 */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private final Map<String, Integer> bgs = new HashMap<String, Integer>();
	private int year, month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		// r = -1 builds the weekday header first, so it is child 0 and date row r is child r + 1.
		for (int r = -1; r < 6; r++) {
			LinearLayout row = new LinearLayout(context);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
			for (int c = 0; c < 7; c++) {
				TextView cell = new TextView(context);
				cell.setGravity(Gravity.CENTER);
				row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
				if (r < 0) {
					cell.setText(WEEK[c]);
					continue;
				}
				cells[r][c] = cell;
				// The listener reads dates at tap time, so after a month change the same cell
				// reports its new day.
				final int fr = r, fc = c;
				cell.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null)
							clickListener.onCalendarClick(fr, fc, dates[fr][fc]);
					}
				});
			}
		}
		Calendar now = Calendar.getInstance();
		// No listener can be set yet, so this first month is not reported.
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	public void showCalendar(int year, int month) {
		this.year = year;
		this.month = month;
		Calendar day = Calendar.getInstance();
		// clear drops the time fields so the day arithmetic starts at midnight of the 1st.
		day.clear();
		day.set(year, month - 1, 1);
		// Steps back to the Sunday on or before the 1st: May 2025 starts on a Thursday (5), so 1 -
		// 5 = -4 days puts 27 April in cell (0,0); a month starting on Sunday moves 0 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				dates[r][c] = day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
						+ day.get(Calendar.DAY_OF_MONTH);
				cells[r][c].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				cells[r][c].setTextColor(day.get(Calendar.MONTH) == month - 1 ? Color.parseColor("#333333")
						: Color.parseColor("#BBBBBB"));
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		refresh();
		if (dateChangedListener != null)
			dateChangedListener.onCalendarDateChanged(year, month);
	}

	public void lastMonth() {
		// Month is 1-based; January wraps to December of the previous year.
		if (month == 1)
			showCalendar(year - 1, 12);
		else
			showCalendar(year, month - 1);
	}

	public void nextMonth() {
		if (month == 12)
			showCalendar(year + 1, 1);
		else
			showCalendar(year, month + 1);
	}

	public void addMarks(List<String> dates, int flag) {
		for (String date : dates) {
			String key = key(date);
			if (key != null)
				marks.put(key, flag == 0 ? R.drawable.calendar_bg_tag : flag);
		}
		refresh();
	}

	public void setCalendarDayBgColor(String date, int drawableRes) {
		String key = key(date);
		if (key != null) {
			bgs.put(key, drawableRes);
			refresh();
		}
	}

	public void removeAllBgColor() {
		bgs.clear();
		refresh();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	private void refresh() {
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				// A per-day background wins over a mark; with neither, calendar_day_bg is used.
				Integer bg = bgs.get(dates[r][c]);
				if (bg == null)
					bg = marks.get(dates[r][c]);
				cells[r][c].setBackgroundResource(bg == null ? R.drawable.calendar_day_bg : bg);
			}
		}
	}

	private static String key(String date) {
		// Splits on runs of non-digits and parses the first three numbers, so "2025-05-03 10:20"
		// becomes "2025-5-3". A leading non-digit gives an empty first part that fails parseInt
		// and returns null, as do fewer than three numbers and a null date.
		String[] parts = date == null ? new String[0] : date.trim().split("\\D+");
		if (parts.length < 3)
			return null;
		try {
			return Integer.parseInt(parts[0]) + "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
