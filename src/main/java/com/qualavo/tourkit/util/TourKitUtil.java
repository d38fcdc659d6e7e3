/*
 * Static helpers for login gating, building file paths and Uris under the app folder on external
 * storage, saving bitmaps there, and measuring great-circle distance. Every path helper starts
 * from getTourKitPath. That method appends the app folder name to the external storage root
 * returned by getSDPath.
 */
package com.qualavo.tourkit.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.qualavo.tourkit.ActivityLogin;
import com.qualavo.tourkit.model.SenicRegion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TourKitUtil {

	/**
	 * Returns false after opening the login screen and showing a toast that asks the user to log
	 * in first; an empty stored account is the only test.
	 */
	public static boolean checkLogin(Context context){
		boolean hasLogin = true;
		
		if(TextUtil.isEmpty(TKSharedPrefrencedTool.getInstance(context).getCurrentAccount())){
			// 跳转到登录界面
			Intent intent=new Intent(context, ActivityLogin.class);
			context.startActivity(intent);
			hasLogin = false;
			Toast.makeText(context, "您还没登录，请您先登录再进行该操作。",Toast.LENGTH_LONG).show();
		}
		
		return hasLogin;
	}
	
	public static String getSDPath(){
	     boolean sdCardExist = Environment.getExternalStorageState().equals(
	         Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
	     String tempPath = "";
	     // When storage is not mounted the root stays empty, so getTourKitPath yields a path
	     // starting at "/Youbei".
	     if   (sdCardExist)  
	     {                             
	       tempPath = Environment.getExternalStorageDirectory().toString();    //获取跟目录
	    }  
	     
	     return tempPath;
	}
    
    /**
     * Files for a scenic region live in a folder named by its id under the app folder.
     */
    public static String getSenicRegionPath(SenicRegion senic, String filename){
    	return String.format("%s/%s/%s", getTourKitPath(), senic.id, filename);
    }

    public static Uri getImageUri(String image){
        String filepath = String.format("%s/images/%s", getTourKitPath(), image);
        return Uri.fromFile(new File(filepath));
    }

    public static Uri getRecommendUri(String id, String path){
        String filepath = String.format("%s/%s/recommand/%s", getTourKitPath(), id, path);
        return Uri.fromFile(new File(filepath));
    }

    public static String getRecommendPath(String id, String path){
        return String.format("%s/%s/recommand/%s", getTourKitPath(), id, path);
    }

    public static void saveImage(Bitmap bitmap,String image){
        String filepath = String.format("%s/images/%s", getTourKitPath(), image);
        File file=new File(filepath);
        // Any existing file is removed first. The images folder must already exist, or
        // FileOutputStream throws and only a stack trace is printed.
        if(file.exists()){
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    
    public static Uri getSenicRegionUri(SenicRegion senic, String filename){
    	return Uri.fromFile(new File(getSenicRegionPath(senic, filename)));
    }
    
    public static String getTourKitPath(){
    	return getSDPath() + "/Youbei";
    }

    private static final double EARTH_RADIUS = 6378.137;
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }
    /**
     * Applies the haversine formula on a sphere of the equatorial radius in kilometres, so the
     * result is in kilometres.
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2)
    {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) +
                Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;

        // Rounds to four decimals: 1.234567 km becomes round(12345.67) = 12346, then 1.2346.
        return Math.round(s * 10000) / 10000.0;
    }
}
