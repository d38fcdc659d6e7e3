// Stand-in for RongCloud's ConversationFragment: the private chat named by the activity's
// "rong://.../conversation/private?targetId=..." link, with the messages kept by RongContext.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import io.rong.imkit.RongContext;

public class ConversationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Uri uri = getActivity().getIntent().getData();
		final String targetId = uri == null ? "" : uri.getQueryParameter("targetId");
		final RongContext rong = RongContext.getInstance();
		rong.setTitle(targetId, uri == null ? null : uri.getQueryParameter("title"));
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1);
		for (String[] m : rong.getMessages(targetId)) {
			adapter.add(rong.getName(m[0]) + ": " + m[1]);
		}
		ListView list = new ListView(getActivity());
		list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		list.setAdapter(adapter);
		final EditText input = new EditText(getActivity());
		Button send = new Button(getActivity());
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					// The message is only kept in RongContext's memory and never sent, unlike
					// RongCloud's fragment, which sends it through its server.
					String[] m = rong.sendMessage(targetId, text);
					adapter.add(rong.getName(m[0]) + ": " + m[1]);
					input.setText("");
				}
			}
		});
		LinearLayout bar = new LinearLayout(getActivity());
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(send);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		return root;
	}
}
