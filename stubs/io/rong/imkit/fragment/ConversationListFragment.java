// Stand-in for RongCloud's ConversationListFragment: the conversations kept by RongContext, newest
// first; tapping one opens its private chat.
package io.rong.imkit.fragment;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

public class ConversationListFragment extends Fragment {

	private final List<String> ids = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = new ListView(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String targetId = ids.get(position);
				RongIM.getInstance().startPrivateChat(getActivity(), targetId,
						RongContext.getInstance().getName(targetId));
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only conversations kept in RongContext's memory appear here, unlike RongCloud's list,
		// which shows the conversations its SDK stores.
		RongContext rong = RongContext.getInstance();
		ids.clear();
		ids.addAll(rong.getConversationIds());
		adapter.clear();
		for (String id : ids) {
			List<String[]> messages = rong.getMessages(id);
			adapter.add(rong.getName(id) + " (" + id + ")\n" + messages.get(messages.size() - 1)[1]);
		}
	}
}
