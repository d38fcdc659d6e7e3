/*
 * Supplies ViewPager pages for home banners. Each page is a new stretched ImageView that loads the
 * banner's path from the server. Tapping a type 2 banner opens a scenic screen chosen by its
 * templete value and passes senic_id as an extra. The constructor also registers the app with the
 * WeChat API.
 */
package com.qualavo.tourkit.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.qualavo.httpbean.Bannerbean;
import com.qualavo.tourkit.ActivitySenicSimple;
import com.qualavo.tourkit.ActivitySportDetails;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import mobi.norvetra.youbei.R;

public class HomeViewPagerAdapter extends PagerAdapter {

	private  Context context;
    private  List<Bannerbean.Data> bannerlist;
    BitmapUtils bitmapUtils;
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI wxApi;
	public HomeViewPagerAdapter(Context context,List<Bannerbean.Data> data) {
		this.context = context;
		this.bannerlist=data;
		//初始化图片加载工具
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 启用内存缓存
		bitmapUtils.configMemoryCacheEnabled(true);
		// 启用磁盘缓存
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);
		//注册微信
		wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
	}

	@Override
	public int getCount() {
		return bannerlist.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the ImageView itself, because instantiateItem returns it.
		return view == object;
	}
	// 这个方法用来显示或初始化页面
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// getCount equals the list size, so position is always below the size and the modulo
		// leaves it unchanged.
		bitmapUtils.display(iv,"http://www.server.example/"+bannerlist.get(position%bannerlist.size()).path);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int type = bannerlist.get(position).type;
				   // Only type 2 is handled: templete 1 opens ActivitySportDetails and templete 2
				   // opens ActivitySenicSimple; any other type or templete does nothing.
				   switch (type) {
		            case 2:
		            	String senic_id = bannerlist.get(position).senic_id;
		            	int templete = bannerlist.get(position).templete;
		            	Intent intent=null;
		            	 switch (templete) {
		            	 case 1:
		            		 intent= new Intent(context,ActivitySportDetails.class);
		            		 intent.putExtra("senic_id", senic_id);
		            		 context.startActivity(intent);
		            		 break;
		            	 case 2:
		            		 intent= new Intent(context,ActivitySenicSimple.class);
		            		 intent.putExtra("senic_id", senic_id);
		            		 context.startActivity(intent);
		            		 break;
		            	 }
		            	break;
		        		}
			}	
		});
		container.addView(iv);
		return iv;
	}
	//销毁
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Detaches the page when the pager drops it, so only the pages the pager keeps stay in the
		// container.
		container.removeView((View) object);
	}
}
