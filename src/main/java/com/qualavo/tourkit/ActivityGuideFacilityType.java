/*
 * Shows a fixed list of five facility types in a ListView through a SimpleAdapter, each row paired
 * with the same icon; nothing is loaded from the network.
 */
package com.qualavo.tourkit;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

/**
 * 导览设施类型列表（固定类型）
 */
public class ActivityGuideFacilityType extends ActivityBase {
	private static final String[] TYPES = { "卫生间", "停车场", "售票处", "餐厅", "医务室" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_facility_type);
		SetupOnBackListener();
		// Each row map holds the icon resource under icon and the type text under name; the
		// adapter maps these keys, in order, to the platform layout's icon and text1 views.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (String type : TYPES) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("icon", R.drawable.icon_facility);
			item.put("name", type);
			data.add(item);
		}
		((ListView) findViewById(R.id.facility_list)).setAdapter(new SimpleAdapter(this, data,
				android.R.layout.activity_list_item, new String[] { "icon", "name" },
				new int[] { android.R.id.icon, android.R.id.text1 }));
	}
}
