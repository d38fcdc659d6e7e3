/*
 * Shows a dialog with no title bar and a radio group, and keeps the checked choice as an integer
 * code. When OK is pressed, it passes that code to the hosting activity, which must implement
 * DateGenderInputListener.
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

public class DatagenderDialogFragment extends DialogFragment {

	private Button okButton;
	private RadioGroup genderfilterGroup;
	/**
	 * Selection code: 0 until a choice is made, 1 for the male button and 2 for the female button;
	 * any other checked id leaves it unchanged.
	 */
	public int genderFilter = 0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.date_gender_dialog, container);
		okButton = (Button) view.findViewById(R.id.date_filter_ok_btn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casting getActivity() throws ClassCastException if the host does not implement
				// the interface.
				DateGenderInputListener listener = (DateGenderInputListener) getActivity();
				listener.onDateGenderInputComplete(genderFilter);
			}
		});

		genderfilterGroup = (RadioGroup) view.findViewById(R.id.date_filter_organizer_gender_group);
		genderfilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

	public interface DateGenderInputListener {
		void onDateGenderInputComplete(int genderFilter);
	}

}
