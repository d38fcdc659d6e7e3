/*
 * Lists travel notes in a ListView and offers a button for writing a new one. onCreateView and
 * onResume both attach the adapter field to the list, and notifyDataChanged refreshes it whenever
 * the adapter is set. Tapping a row opens the note detail screen. The write button opens the
 * editor for a result with request code 1, but only after the login check passes.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.adapter.TravelNoteAdapter;
import com.qualavo.tourkit.util.TourKitUtil;

import mobi.norvetra.youbei.R;

public class FragmentTravelNoteList extends FragmentBase {
    private TravelNoteAdapter adapter;
    protected ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
    }

    @Override
    protected int layoutResId() {

        return R.layout.fragment_travel_note_list;
    }

    public void notifyDataChanged() {
        // If the adapter is null, this call does nothing.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is reattached on every resume. This needs listView from onCreateView, so the
        // base class must have returned a view.
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
        	
            listView = (ListView) view.findViewById(R.id.id_listview);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            
          //参与游记
         TextView write_travel_note = (TextView) view.findViewById(R.id.id_btn_write);
         write_travel_note.setText(R.string.text_i_write_travel_note);
         write_travel_note.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //检查用户是否已经登录
                if (!TourKitUtil.checkLogin(FragmentTravelNoteList.this.getActivity())) {
                    return;
                };
                
				final Intent intent = new Intent();
				intent.setClass(FragmentTravelNoteList.this.getActivity(),ActivityWriteTravelNotes.class);
				startActivityForResult(intent, 1);
			}
		});
         

     
        }
        return view;
    }

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onClickItem(position);
        }
    };

    /**
     * position is not used: every row opens the same detail activity with no extras.
     */
    private void onClickItem(int position) {
          final Intent intent = new Intent();
   		  intent.setClass(getActivity(),ActivityTravelNotesDetail.class);
   		  startActivity(intent);

    }

}
