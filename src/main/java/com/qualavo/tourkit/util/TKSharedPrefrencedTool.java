/*
 * Keeps the app's persistent settings in one private SharedPreferences file, through a lazily
 * created singleton that holds the preferences and one shared editor. Setters write through that
 * editor and commit at once, so each value survives restarts as soon as the call returns. Login
 * state is the account, user id and token written by setAccountAndToken and blanked by logout.
 * Separate keys hold another user id, the Rong token and Rong user id, the map guide flag, and the
 * last located city and position.
 */
package com.qualavo.tourkit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TKSharedPrefrencedTool {

	private static String TK_PREFRENCE_KEY = "com.qualavo.tourkit";
	private static String TK_PREFRENCE_USER_ID_KEY = "com.qualavo.tourkit.user_id";
	private static String TK_PREFRENCE_ACCOUNT_KEY = "com.qualavo.tourkit.account";
	private static String TK_PREFRENCE_TOKEN_KEY = "com.qualavo.tourkit.token";
	private static String TK_PREFRENCE_FIRST_SHOW_MAP_GUIDE = "com.qualavo.tourkit.firstShowMapGuide";
    private static String TK_PREFRENCE_LAST_LOCATION_CITY = "com.qualavo.tourkit.lastLocationCity";
    private static String TK_PREFRENCE_LAST_LOCATION_CITY_ID = "com.qualavo.tourkit.lastLocationCity_id";
    private static String TK_PREFRENCE_LAST_LOCATION_LONG = "com.qualavo.tourkit.lastLocationLongtitude";
    private static String TK_PREFRENCE_LAST_LOCATION_LATI = "com.qualavo.tourkit.lastLocationLatitude";

	/**
	 * Created on the first getInstance call and reused for the life of the process.
	 */
	private static TKSharedPrefrencedTool instance = null;
	
	private SharedPreferences mPrefrence;
	private SharedPreferences.Editor mEditor;
	
	/**
	 * Only the first caller's context is used to open the file; contexts passed later are ignored.
	 */
	public static TKSharedPrefrencedTool getInstance(Context context){
		if(instance == null){
			instance = new TKSharedPrefrencedTool();
			instance.mPrefrence = context.getSharedPreferences(TK_PREFRENCE_KEY, Context.MODE_PRIVATE);
			instance.mEditor = instance.mPrefrence.edit();
		}
		
		return instance;
	}

    public boolean getShouldShowMapGuide(){
        // Defaults to true, so the guide keeps showing until showMapGuide stores false.
        return mPrefrence.getBoolean(TK_PREFRENCE_FIRST_SHOW_MAP_GUIDE, true);
    }

    public void showMapGuide(){
        mEditor.putBoolean(TK_PREFRENCE_FIRST_SHOW_MAP_GUIDE, false);
        mEditor.commit();
    }

    public String getLastLocationCity(){
        return mPrefrence.getString(TK_PREFRENCE_LAST_LOCATION_CITY,"");
    }
    public String getLastLocationCity_id(){
        return mPrefrence.getString(TK_PREFRENCE_LAST_LOCATION_CITY_ID,"");
    }

    public void setLastLocationCity(String city){
        mEditor.putString(TK_PREFRENCE_LAST_LOCATION_CITY, city);
        mEditor.commit();
    }

    public void setLastLocationCity_id(String city_id){
        mEditor.putString(TK_PREFRENCE_LAST_LOCATION_CITY_ID,city_id);
        mEditor.commit();
    }

    public float[] getLastLocationPosition(){
        float[] pos = new float[2];
        // When no position has been stored, fixed fallback coordinates are returned; index 0 holds
        // longitude and index 1 latitude.
        pos[0] = mPrefrence.getFloat(TK_PREFRENCE_LAST_LOCATION_LONG, (float)116.23);
        pos[1] = mPrefrence.getFloat(TK_PREFRENCE_LAST_LOCATION_LATI, (float)39.54);
        return pos;
    }

    public void setLastLocationPosition(float longtitude, float latitude){
        mEditor.putFloat(TK_PREFRENCE_LAST_LOCATION_LONG, longtitude);
        mEditor.putFloat(TK_PREFRENCE_LAST_LOCATION_LATI, latitude);
        mEditor.commit();
    }

    public boolean getUserLogined(){
		// Logged in means a non-empty stored account; the user id and token are not checked.
		return !TextUtil.isEmpty(getCurrentAccount());
	}
	
	public String getCurrentAccount(){
		return mPrefrence.getString(TK_PREFRENCE_ACCOUNT_KEY, "");
	}
	
	public String getCurrentUserId(){
		return mPrefrence.getString(TK_PREFRENCE_USER_ID_KEY, "");
	}
	
	public String getCurrentToken(){
		return mPrefrence.getString(TK_PREFRENCE_TOKEN_KEY, "");
	}
	
	/**
	 * Blanks the three login keys by storing empty strings, which the getters treat the same as
	 * absent; the User_id and Rong entries stay as they are.
	 */
	public void logout(){
		mEditor.putString(TK_PREFRENCE_USER_ID_KEY, "");
		mEditor.putString(TK_PREFRENCE_ACCOUNT_KEY, "");
		mEditor.putString(TK_PREFRENCE_TOKEN_KEY, "");
		
		mEditor.commit();
	}


    public void setUser_id(String userid){
        mEditor.putString("User_id",userid);
        mEditor.commit();
    }

    public String getUser_id(){
        return  mPrefrence.getString("User_id", "");
    }

    public void setRong_Token(String token){
        mEditor.putString("Rong_Token",token);
        mEditor.commit();
    }

    public String getRong_Token(){
        return  mPrefrence.getString("Rong_Token", "");
    }

    public void setRong_Userid(String userid){
        mEditor.putString("Rong_Userid",userid);
        mEditor.commit();
    }

    public String getRong_Userid(){
        return  mPrefrence.getString("Rong_Userid", "");
    }
	public boolean setAccountAndToken(String id, String account, String token){
		boolean success = false;
		
		// The id is stored even if empty. When account or token is empty, nothing is written and
		// false is returned, so ("7", "a", "") leaves the previous login intact.
		if(!TextUtil.isEmpty(account) && !TextUtil.isEmpty(token)){
			success = true;
			
			mEditor.putString(TK_PREFRENCE_USER_ID_KEY, id);
			mEditor.putString(TK_PREFRENCE_ACCOUNT_KEY, account);
			mEditor.putString(TK_PREFRENCE_TOKEN_KEY, token);
			
			mEditor.commit();
		}
		
		return success;
	}
}
