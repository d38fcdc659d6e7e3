/*
 * Holds user profile fields plus a static current user. getCurrentUser builds that user with the
 * fixed FAKE_USER_ID, and getUserById sends that id to it while looking up every other id in a
 * static map.
 */
package com.qualavo.tourkit.model;

import android.content.Context;

import com.qualavo.tourkit.util.TKSharedPrefrencedTool;

import java.util.ArrayList;
import java.util.HashMap;

public class User {
	//当前用户的id
	public static final String FAKE_USER_ID = "3681";
	
	public String id;
	public String name;
	public String head;
	public String signature;
	public String city;
	public int gender;
	public float distance;//与当前位置的距离
	public double latitude;//纬度
	public double longitude;//经度
	
	/**
	 * testData creates this map empty, and nothing in this file adds entries to it.
	 */
	private static HashMap<String, User> userMap = null;
	private static User mCurrentUser;
	
	public User() {
		
	}
	
	public User(String id, String name, String head, int gender, float distance, String signature, String city) {
		this.id = id;
		this.name = name;
		this.head = head;
		this.gender = gender;
		this.distance = distance;
		this.signature = signature;
		this.city = city;
	}
	
	//先用一些数据来测试
	public static ArrayList<User> testData() {
		if (userMap == null) {
			userMap = new HashMap<String, User>();
		}
		// Returns a new list of the map's values, so changing the list does not change the map.
		return new ArrayList<User>(userMap.values());
	}
	
	public static User getUserById(String id) {
		if (userMap == null) {
			testData();
		}
	
		// Matching FAKE_USER_ID returns the current user; it passes a null context, which sets the
		// placeholder name if no user exists yet.
		if (id.equalsIgnoreCase(FAKE_USER_ID)) {
			return getCurrentUser(null);
		} else {
			return userMap.get(id);
		}
	}
	
	public static User getCurrentUser(Context context) {
		// The user is rebuilt while the name is still the placeholder "您". For example,
		// getUserById("3681") first gives "您", and a later call with a Context replaces it with
		// the stored account name. After that, calls with null keep the account name.
		if (mCurrentUser == null || 
				mCurrentUser.name.equalsIgnoreCase("您")) {
			mCurrentUser = new User();
			mCurrentUser.id = FAKE_USER_ID;
			mCurrentUser.name = (context == null ?
					"您" : TKSharedPrefrencedTool.getInstance(context).getCurrentAccount());
		}
		return mCurrentUser;
	}
	
}
