/*
 * Presents the date_filter_dialog layout in a dialog without a title bar and records which radio
 * button is checked as an integer code. On OK it hands that code to the hosting activity through
 * DateFilterInputListener.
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

public class DateFilterDialogFragment extends DialogFragment {

	private Button okButton;
	private RadioGroup genderfilterGroup;
	public int genderFilter = 0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The no-title feature is requested before inflating, because window features must be set
		// before content is added.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.date_filter_dialog, container);		
		okButton = (Button) view.findViewById(R.id.date_filter_ok_btn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host must implement DateFilterInputListener or this cast fails.
				DateFilterInputListener listener = (DateFilterInputListener) getActivity();
				listener.onDateFilterInputComplete(genderFilter);
			}
		});

		genderfilterGroup = (RadioGroup) view.findViewById(R.id.date_filter_organizer_gender_group);
		genderfilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Male maps to 1 and female to 2; other ids keep the current value, so an
				// untouched group reports 0.
				switch (checkedId) {
					case R.id.date_filter_male:
						genderFilter = 1;
						break;
					case R.id.date_filter_female:
						genderFilter = 2;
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

	public interface DateFilterInputListener {
		void onDateFilterInputComplete(int genderFilter);
	}

}
