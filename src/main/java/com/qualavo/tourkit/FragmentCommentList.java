/*
 * Shows comments in a list, either all of them or only those for one scenic spot, whose id comes
 * from the fragment arguments under "scenic_id". A write button checks login, then opens
 * ActivityWriteComment in "senic" mode for that spot. Each resume rebuilds the adapter from
 * Comment.getCommentByScenicId, so the list reflects the comments held there when the user comes
 * back.
 */
package com.qualavo.tourkit;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.adapter.CommentListAdapter;
import com.qualavo.tourkit.model.Comment;
import com.qualavo.tourkit.util.TourKitUtil;

import mobi.norvetra.youbei.R;

public class FragmentCommentList extends FragmentBase {
	public static final String COMMET_ALL = "all";
	public static final String EXTRA_COMMET_SCENIC_ID = "scenic_id";
	private CommentListAdapter adapter;
	protected ListView listView;

	private String scenicId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle. A missing key leaves scenicId
		// null, which means showing all comments.
		scenicId = getArguments().getString(EXTRA_COMMET_SCENIC_ID, null);
	}

	@Override
	protected int layoutResId() {
		return R.layout.fragment_travel_note_list;
	}

	/**
	 * Only redraws the current adapter; it does not reload comment data.
	 */
	public void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding happens only when a scenic id is set; the all-comments list keeps the adapter
		// built in onCreateView. listView is already set, because onCreateView runs before
		// onResume.
		if (scenicId != null) {
			adapter = new CommentListAdapter(getActivity(),
					R.layout.list_item_comment,
					Comment.getCommentByScenicId(scenicId));
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		if (v != null) {
			listView = (ListView) v.findViewById(R.id.id_listview);
			adapter = new CommentListAdapter(getActivity(),
					R.layout.list_item_comment,
					scenicId == null ? Comment.getAllData() : Comment
							.getCommentByScenicId(scenicId));

			listView.setAdapter(adapter);
			TextView write_comment = (TextView) v.findViewById(R.id.id_btn_write);
			write_comment.setText(R.string.text_i_write_comment);
			write_comment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (TourKitUtil.checkLogin(getActivity())) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), ActivityWriteComment.class);
						// The id passes under "id" with type "senic", which routes the publish
						// button to senic_comment. With no scenic id, a null id is sent.
						intent.putExtra("id",scenicId);
						intent.putExtra("type", "senic");
						// Request code 2 is not handled in this fragment; the refresh comes from
						// onResume.
						startActivityForResult(intent,2);
					}
				}
			});
		}
		return v;
	}
}
