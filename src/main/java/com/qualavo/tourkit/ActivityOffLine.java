/*
 * Lists downloaded scenic folders under a fixed directory and lets the user delete one: loadData
 * rebuilds the shared data list from disk and notifies the adapter, and each row's delete button
 * removes its folder recursively and calls loadData again. The adapter reads the same list, so it
 * must exist before the first loadData, which onCreate ensures by order.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qualavo.tourkit.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

/**
 * 离线包管理：列出并删除 /sdcard/Youbei/Scenic 下已下载的景区
 */
public class ActivityOffLine extends ActivityBase {
	/**
	 * Each map holds the folder name under ItemText for display and the full path under ItemTitle
	 * for deletion.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private OffLineAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_off_line);
		SetupOnBackListener();
		adapter = new OffLineAdapter();
		((ListView) findViewById(R.id.list_off)).setAdapter(adapter);
		// Runs after setAdapter, since loadData calls notifyDataSetChanged on the adapter.
		loadData();
	}

	/**
	 * 与 FragmentMe 的离线数相同：含一个以上文件的景区文件夹
	 */
	private void loadData() {
		data.clear();
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty.
		File[] files = new File("/sdcard/Youbei/Scenic").listFiles();
		if (files != null) {
			for (File f : files) {
				// Only folders for which FragmentMe.GetFileCount returns more than 1 are listed;
				// plain files at the top level are skipped.
				if (f.isDirectory() && FragmentMe.GetFileCount(f.getPath()) > 1) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("ItemText", f.getName());
					item.put("ItemTitle", f.getPath());
					data.add(item);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Depth-first: children go before their parent, since a directory must be empty to be deleted.
	 * The results of delete are not checked.
	 */
	private static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// For a plain file listFiles returns null, so this single delete is all that happens.
		file.delete();
	}

	private class OffLineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, which shift after each reload.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text and click listener are set again on every call to act
			// on the row's current item.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActivityOffLine.this).inflate(R.layout.item_off_line, parent, false);
			}
			// final so the click listener keeps this row's own map even after the view is reused.
			final Map<String, Object> item = data.get(position);
			((TextView) convertView.findViewById(R.id.txt_item_name)).setText((String) item.get("ItemText"));
			convertView.findViewById(R.id.image_detele).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes by the stored full path, then reloads from disk, so the row is gone
					// only if the folder no longer counts; the toast shows either way.
					deleteFile(new File((String) item.get("ItemTitle")));
					Utils.showToast(ActivityOffLine.this, "删除成功");
					loadData();
				}
			});
			return convertView;
		}
	}
}
