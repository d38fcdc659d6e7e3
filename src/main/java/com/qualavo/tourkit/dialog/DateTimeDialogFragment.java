/*
 * Shows the date_time_dialog layout without a title and turns the checked radio button into a code
 * from 1 to 4. It sends that code to the host activity's DateTimeInputListener when OK is tapped.
 */
package com.qualavo.tourkit.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import mobi.norvetra.youbei.R;

public class DateTimeDialogFragment extends DialogFragment {
	private  Button okButton;
	private  RadioGroup genderfilterGroup;

	/**
	 * Starts at 0 and stays 0 if no button is ever checked; since onCreateView never resets it, a
	 * value set on this public field beforehand is what OK sends if nothing is picked.
	 */
	public int genderFilter = 0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.date_time_dialog, container);
		okButton = (Button) view.findViewById(R.id.date_filter_ok_btn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hosting activity must implement DateTimeInputListener, otherwise this cast
				// throws.
				DateTimeInputListener listener = (DateTimeInputListener) getActivity();
				listener.onDateTimeInputComplete(genderFilter);
			}
		});

		genderfilterGroup = (RadioGroup) view.findViewById(R.id.date_filter_organizer_gender_group);
		genderfilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Mapping: male gives 1, female 2, date_filter_yi 3 and date_filter_san 4; unknown
				// ids leave the code unchanged.
				switch (checkedId) {
					case R.id.date_filter_male:
						genderFilter = 1;
						break;
					case R.id.date_filter_female:
						genderFilter = 2;
						break;

					case R.id.date_filter_yi:
						genderFilter = 3;
						break;
					case R.id.date_filter_san:
						genderFilter = 4;
						break;
					default:
						break;
				}
			}
		});
		switch (genderFilter) {
		}

		return view;
	}

	public interface DateTimeInputListener {
		void onDateTimeInputComplete(int genderFilter);
	}

}
