/*
 * Displays the travel_filter_dialog layout without a title and tracks the checked radio button as
 * a numeric code. On OK it delivers that code to the host activity via TravelFilterInputListener.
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

public class TravelDialogFragment extends DialogFragment {

	private Button okButton;
	private RadioGroup genderfilterGroup;
	/**
	 * 0 means nothing has been chosen yet; the checked-change listener sets 1, 2 or 3.
	 */
	public int genderFilter = 0;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.travel_filter_dialog, container);
		okButton = (Button) view.findViewById(R.id.date_filter_ok_btnn);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getActivity() is cast directly, so the host must implement
				// TravelFilterInputListener or a ClassCastException is thrown.
				TravelFilterInputListener listener = (TravelFilterInputListener) getActivity();
				listener.onTravelFilterInputComplete(genderFilter);
			}
		});

		genderfilterGroup = (RadioGroup) view.findViewById(R.id.date_filter_organizer_gender_groupp);
		genderfilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// date_filter_malee gives 1, date_filter_femalee 2 and date_filter_yule 3; any
				// other id keeps the previous code.
				switch (checkedId) {
					case R.id.date_filter_malee:
						genderFilter = 1;
						break;
					case R.id.date_filter_femalee:
						genderFilter = 2;
						break;
					case R.id.date_filter_yule:
						genderFilter = 3;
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


	/**
	 * Callback the host activity implements to receive the code chosen in this dialog.
	 */
	public interface TravelFilterInputListener {
		void onTravelFilterInputComplete(int genderFilter);
	}

}
