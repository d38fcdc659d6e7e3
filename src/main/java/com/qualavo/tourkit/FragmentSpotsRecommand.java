/*
 * Switches a region's recommendation area between two child fragments, scenic spots and
 * specialties, using two tab buttons. Both children are created once in onCreate from the region
 * given to the constructor. Each tab click puts its fragment into id_list_layout and marks only
 * that tab selected, and the scenic tab is shown and selected when the view is built.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualavo.tourkit.model.SenicRegion;

import mobi.norvetra.youbei.R;

@SuppressLint("ValidFragment")
public class FragmentSpotsRecommand extends FragmentBase {
	
	protected SenicRegion senic;
	
	protected View btn_scenic;
	protected View btn_spacialty;
	
	protected Fragment fragment_recomand_scenic;
	protected Fragment fragment_recommand_spacialty;
	
	public FragmentSpotsRecommand() {
		
	}
	
	public FragmentSpotsRecommand(SenicRegion senic) {
		this.senic = senic;
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment creation and reused across tab switches, so switching back shows
		// the same instance.
		fragment_recomand_scenic = new FragmentRecomandScenic(senic.id, senic.name);
		fragment_recommand_spacialty = new FragmentRecommendSpacialty(senic.id);
	}
	
	@Override
	protected int layoutResId() {
		return R.layout.fragment_spots_recommand;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		if (null != view) {
			initWithView(view);
		}
		
		return view;
	}
	
	private void initWithView(View view) {
		btn_scenic = view.findViewById(R.id.id_btn_scenic);
		btn_scenic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setShowFragment(fragment_recomand_scenic);
				
				btn_scenic.setSelected(true);
				btn_spacialty.setSelected(false);
			}
		});
		
		btn_spacialty = view.findViewById(R.id.id_btn_spacialty);
		btn_spacialty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setShowFragment(fragment_recommand_spacialty);
				
				btn_scenic.setSelected(false);
				btn_spacialty.setSelected(true);
			}
		});
		
		// Initial state: the scenic fragment is placed and its tab selected, while the specialty
		// tab keeps its default unselected state.
		setShowFragment(fragment_recomand_scenic);
		
		btn_scenic.setSelected(true);
	}
	
	private void setShowFragment(Fragment fragment) {
		// replace removes whatever fragment currently fills id_list_layout before adding the given
		// one.
		getFragmentManager()
		.beginTransaction()
		.replace(R.id.id_list_layout, fragment)
		.commit();
	}
}
