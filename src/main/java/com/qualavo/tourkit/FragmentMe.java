/*
 * Builds the user's "me" screen: it reads the stored user id, fetches profile counters from the
 * ucenter API and writes them into the labels, and routes taps on the rows to the matching
 * activities. In onCreateView it first scans the scenic folder on external storage and then shows
 * how many offline packages it found. A shared BitmapUtils loads the avatar. The jifen field
 * carries the points value from the latest profile response to the integral screen. The logged-in
 * check is always a comparison of the stored user id with the empty string, so logging out from
 * the settings popup must clear that id for onResume to show the zeroed labels.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.qualavo.httpbean.Userbean;
import com.qualavo.tourkit.util.TKSharedPrefrencedTool;
import com.qualavo.tourkit.util.TourKitUtil;
import com.qualavo.view.CircularImage;
import com.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.norvetra.youbei.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FragmentMe extends FragmentBase {
	TextView nickname;
	TextView pleaseLogin;
	ImageView portrait;
	ImageView qr;
	View rootView;
	private CircularImage image_fragment_me_head;
	private RelativeLayout rel_me_commnum;
	private RelativeLayout rel_me_travenum;
	private RelativeLayout rel_me_aboutnum;
	private RelativeLayout rel_fragment_me_coupon;
	private ImageView image_fragment_me_setting;
	private LayoutInflater inflater;
	/**
	 * Holds the settings popup created by createPw; the touch handler sets it back to null when it
	 * dismisses the popup.
	 */
	private PopupWindow popupWindow;
	private RelativeLayout rel_me_down;
	private RelativeLayout rel_me_collect;
	private RelativeLayout rel_me_myorder;
	private RelativeLayout rel_me_shopcar;
	private RelativeLayout rel_me_frind;
	private RelativeLayout rel_me_foot;
	private TextView txt_fragment_me_grade;
	private RelativeLayout rel_fragment_me_integral;
	private RelativeLayout rel_me_message;
	private TextView txt_fragment_me_name;
	/**
	 * Created in onCreateView before ucenter is called, because the ucenter success callback uses
	 * it to load the avatar.
	 */
	private BitmapUtils bitmapUtils;
	private TextView txt_fragment_comment;
	private TextView txt_fragment_shou;
	private TextView txt_fragment_travel;
	private TextView txt_fragment_yue;
	private TextView txt_fragment_ji;
	private TextView txt_fragment_you;
	private TextView txt_fragment_li;
	private Context context;
  /**
   * Folders found by getAllFiles under the scenic directory; getMapData filters them to produce
   * the offline count.
   */
  private	ArrayList<File> list;
  /**
   * Points value from the last profile response with retcode 2000; it is null until such a
   * response has arrived, and it is passed to ActivityIntegral as the "jifen" extra.
   */
  private String jifen;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected int layoutResId() {
		return R.layout.fragment_me;
		
	}
	
	/**
	 * The base class inflates layoutResId(); everything below depends on that result being
	 * non-null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		// Without a stored user id this opens the login screen but still goes on to build the
		// view, so the fragment is ready when the user comes back.
		if(TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id().equals("")){
			Intent intent = new Intent(getActivity(), ActivityLogin.class);
			startActivity(intent);
		}
		if (rootView != null) {
			list = new ArrayList<File>();
			// The list must be filled before the offline count is set at the end of this block.
			getAllFiles(new File("/sdcard/Youbei/Scenic"));
			bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
			bitmapUtils.configMemoryCacheEnabled(true);
			bitmapUtils.configDiskCacheEnabled(true);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.normal);

			txt_fragment_me_grade = (TextView) rootView
					.findViewById(R.id.txt_fragment_me_grade);
			txt_fragment_me_name = (TextView) rootView
					.findViewById(R.id.txt_fragment_me_name);
			txt_fragment_comment = (TextView) rootView
					.findViewById(R.id.txt_fragment_comment);
			txt_fragment_travel = (TextView) rootView
					.findViewById(R.id.txt_fragment_travel);
			txt_fragment_yue = (TextView) rootView
					.findViewById(R.id.txt_fragment_yue);
			txt_fragment_you = (TextView) rootView
					.findViewById(R.id.txt_fragment_you);
			txt_fragment_ji = (TextView) rootView
					.findViewById(R.id.txt_fragment_ji);
			txt_fragment_shou = (TextView) rootView
					.findViewById(R.id.txt_fragment_shou);
			txt_fragment_li = (TextView) rootView
					.findViewById(R.id.txt_fragment_li);
			// Sends the profile request for a logged-in user; the reply fills the counter labels
			// asynchronously.
			if (!(TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id()
					.equals(""))) {
				ucenter(TKSharedPrefrencedTool.getInstance(getActivity())
						.getUser_id());
			}

			rel_me_commnum = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_commnum);
			rel_me_travenum = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_travenum);
			rel_me_aboutnum = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_aboutnum);
			rel_fragment_me_coupon = (RelativeLayout) rootView
					.findViewById(R.id.rel_fragment_me_coupon);
			image_fragment_me_setting = (ImageView) rootView
					.findViewById(R.id.image_fragment_me_setting);
			rel_me_collect = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_collect);
			rel_me_down = (RelativeLayout) rootView.findViewById(R.id.rel_me_down);
			rel_me_myorder = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_myorder);
			rel_me_shopcar = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_shopcar);
			rel_me_frind = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_frind);
			rel_me_foot = (RelativeLayout) rootView.findViewById(R.id.rel_me_foot);
			rel_fragment_me_integral = (RelativeLayout) rootView
					.findViewById(R.id.rel_fragment_me_integral);
			rel_me_message = (RelativeLayout) rootView
					.findViewById(R.id.rel_me_message);
			image_fragment_me_head = (CircularImage) rootView
					.findViewById(R.id.image_fragment_me_head);

			// All rows share one listener that dispatches on the view id.
			rel_me_commnum.setOnClickListener(onClickListItem);
			rel_me_travenum.setOnClickListener(onClickListItem);
			rel_me_aboutnum.setOnClickListener(onClickListItem);
			rel_me_collect.setOnClickListener(onClickListItem);
			rel_fragment_me_integral.setOnClickListener(onClickListItem);
			rel_fragment_me_coupon.setOnClickListener(onClickListItem);
			rel_me_down.setOnClickListener(onClickListItem);
			rel_me_myorder.setOnClickListener(onClickListItem);
			rel_me_shopcar.setOnClickListener(onClickListItem);
			rel_me_frind.setOnClickListener(onClickListItem);
			rel_me_message.setOnClickListener(onClickListItem);
			image_fragment_me_head.setOnClickListener(onClickListItem);

			image_fragment_me_setting.setOnClickListener(onClickListItem);
			// The count includes only those scanned folders that hold more than one plain file, as
			// decided by getMapData.
			txt_fragment_li.setText("离线数" +getMapData(list).size());
		}

		return rootView;
	}
	/**
	 * Turns each folder into a map with "ItemText" (the last path segment) and "ItemTitle" (the
	 * full path), keeping only folders that contain more than one non-directory file.
	 */
	private ArrayList<Map<String,Object>>getMapData(ArrayList<File>list){
	   	 ArrayList<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	   	String itemTitle;
	    	String path;
	     	for(int i = 0;i<list.size();i++){
		//创建子列表头
	    	HashMap<String, Object> item = new HashMap<String, Object>();
		path = list.get(i).toString();
        // For example, "/sdcard/Youbei/Scenic/abc" gives the title "abc"; the substring starts one
        // character after the last slash.
        itemTitle = path.substring(path.lastIndexOf("/") + 1, path.length());
        item.put("ItemText", itemTitle);
        item.put("ItemTitle",path);
        
		// A folder with exactly one file, or none, is dropped, so its entry is not counted as
		// offline.
		if(GetFileCount(path)>1)
		  data.add(item);
		}
	     	return data; 
	     
	}
	/**
	 * Counts the direct children of the path that are not directories; subfolders are neither
	 * counted nor opened.
	 */
	public static int GetFileCount(String fileAbsolutePath)
	  {

	  int retCount = 0;

	  File file = new File(fileAbsolutePath);

	  File[] subFile = file.listFiles();


	  for(int iFileLength = 0 ; iFileLength < subFile.length ; iFileLength ++)
	  {
	  // 判断是否为文件夹
	  if(!subFile[iFileLength].isDirectory())
	  {
		  retCount++;
	  }
	           
	  }

	  return retCount;

	  }
	// 收集根目录下的文件夹
	private void getAllFiles(File root){ 
	    // Directory entries of root go into list. A non-directory entry leads to a recursive call
	    // on that file, and listFiles returns null for a plain file, so that call adds nothing.
	    // The result is that list holds the first-level subfolders of root.
	    File files[] = root.listFiles(); 
	    if(files != null) 
	      for(File f : files){ 
	        if(!f.isDirectory()){ 
	          //递规
	            getAllFiles(f); 
	        }else{ 
	            list.add(f);
	        } 
	      } 
	 }
	/**
	 * Shows the nickname and QR icon and hides the login prompt when the stored state says the
	 * user is logged in; otherwise it does the reverse. The portrait is reset to the default
	 * either way.
	 */
	private void updateUserItem() {

		if (TKSharedPrefrencedTool.getInstance(getActivity())
				.getUserLogined()) {
			portrait.setImageResource(R.drawable.default_portrait);
			qr.setVisibility(View.VISIBLE);
			nickname.setVisibility(View.VISIBLE);
			nickname.setText(TKSharedPrefrencedTool.getInstance(getActivity())
					.getCurrentAccount());
			pleaseLogin.setVisibility(View.GONE);
		} else {
			portrait.setImageResource(R.drawable.default_portrait);
			qr.setVisibility(View.GONE);
			nickname.setVisibility(View.GONE);
			pleaseLogin.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The navigation helpers below each start one activity with an explicit intent and pass no
	 * extras.
	 */
	protected void onLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityLogin.class);
		startActivity(intent);
	}

	protected void onMyFriends() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityMyContacts.class);
		startActivity(intent);
	}

	protected void onMyOrder() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityMyOrder.class);
		startActivity(intent);
	}

	protected void onShoppingCart() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityShoppingCart.class);
		startActivity(intent);
	}

	protected void onWallet() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityWallet.class);
		startActivity(intent);
	}

	protected void onScanning() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CaptureActivity.class);
		startActivity(intent);
	}

	protected void onSetting() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivitySetting.class);
		startActivity(intent);
	}

	protected void onUserDetail() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ActivityUserDetail.class);
		startActivity(intent);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Runs on every return to the foreground, so the counters refresh after the screens opened
	 * from here close, including after a logout done through the settings popup.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!(TKSharedPrefrencedTool.getInstance(getActivity()).getUser_id()
				.equals(""))) {
			ucenter(TKSharedPrefrencedTool.getInstance(getActivity())
					.getUser_id());
		}else{
			// With no user id, every label is reset to its zero text, including the offline count
			// that onCreateView set.
			txt_fragment_comment.setText("评论数0");
			txt_fragment_shou.setText("收藏数0");
			txt_fragment_travel.setText("游记数0");
			txt_fragment_yue.setText("约伴数0");
			txt_fragment_me_name.setText("");
			txt_fragment_me_grade.setText("等级0");
			txt_fragment_ji.setText("0积分可用");
			txt_fragment_you.setText("0张可用");
			txt_fragment_li.setText("离线数0");
		}
	}

	/**
	 * A single click handler for the profile rows, the avatar and the settings icon, dispatched on
	 * the view id.
	 */
	protected View.OnClickListener onClickListItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rel_me_myorder:
				onMyOrder();
				break;
			case R.id.rel_me_shopcar:
				onShoppingCart();
				break;
			case R.id.rel_me_frind:
				onMyFriends();
				break;
			case R.id.rel_me_message: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityNotification.class);
				startActivity(intent);
			}
				break;
			// Opens the user detail screen when logged in and the login screen otherwise.
			case R.id.id_item_user:
				if (TKSharedPrefrencedTool.getInstance(getActivity())
						.getUserLogined()) {
					onUserDetail();
				} else {
					onLogin();
				}
				break;
			case R.id.image_fragment_me_setting:
				// The settings icon opens a popup menu instead of an activity.
				createPw(v);
				break;
			case R.id.rel_me_commnum: {
				Intent intent = new Intent(getActivity(),
						ActivityMyComment.class);
				startActivity(intent);

			}
				break;
			case R.id.rel_me_travenum: {
				Intent intent = new Intent(getActivity(),
						ActivityMytravels.class);
				startActivity(intent);

			}
				break;
			case R.id.rel_me_aboutnum: {
				Intent intent = new Intent(getActivity(),
						ActivityMyDateList.class);
				// The date list screen is opened with type "1".
				intent.putExtra("type", "1");
				startActivity(intent);

			}
				break;
			case R.id.rel_me_collect: {
				Intent intent = new Intent(getActivity(),
						ActivityCollect.class);
				startActivity(intent);

			}
				break;
		     case R.id.rel_me_down: {
					Intent intent = new Intent(getActivity(),
							ActivityOffLine.class);
					startActivity(intent);

				}
					break;
		    case R.id.image_fragment_me_head:
		    	// The edit-profile screen opens only when TourKitUtil.checkLogin allows it, and it
		    	// receives "from"="me".
		    	if(TourKitUtil.checkLogin(getActivity())){
					Intent intent1 = new Intent();

					intent1.setClass(getActivity(), ActivityEdtUser.class);
					intent1.putExtra("from", "me");
					startActivity(intent1);
				}
		    	break;
            case R.id.rel_fragment_me_coupon:{
            	
            	Intent intent_coupon = new Intent();
            	intent_coupon.setClass(getActivity(), ActivityCoupon.class);
          
    			startActivity(intent_coupon);
            	break;
            }
            case R.id.rel_fragment_me_integral:{
            	
            	Intent intent2 = new Intent();
            	intent2.setClass(getActivity(), ActivityIntegral.class);
            	// jifen may still be null here if no profile response has arrived.
            	intent2.putExtra("jifen", jifen);
    			startActivity(intent2);
            	break;
            }
			}
		}
	};

	/**
	 * Inflates the settings menu into a new PopupWindow each time the icon is tapped and wires its
	 * five items. Each item dismisses the popup after starting its activity.
	 */
	private void createPw(View v) {

		inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.setting_pop, null, false);
		LinearLayout lin_setpop_out = (LinearLayout) view
				.findViewById(R.id.lin_setpop_out);
		LinearLayout lin_setpop_feekkack = (LinearLayout) view
				.findViewById(R.id.lin_setpop_feekkack);
		LinearLayout lin_setpop_clause = (LinearLayout) view
				.findViewById(R.id.lin_setpop_clause);
		LinearLayout lin_setpop_about = (LinearLayout) view
				.findViewById(R.id.lin_setpop_about);
		LinearLayout lin_setpop_changepsd = (LinearLayout) view
				.findViewById(R.id.lin_setpop_changepsd);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with outside touches off, so the popup takes key and touch input while it is
		// shown.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// Anchors the popup below the settings icon; the call after it also asks for a
		// right-gravity position with offsets 10 and 20.
		popupWindow.showAsDropDown(image_fragment_me_setting);
		popupWindow.showAtLocation(v, Gravity.RIGHT, 10, 20);
		// A touch that reaches the popup's root view, meaning one not consumed by a menu item,
		// dismisses the popup and clears the field.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
		lin_setpop_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// After logout the user id is also set to "", because the checks in this fragment
				// test that id rather than the logged-in flag.
				TKSharedPrefrencedTool.getInstance(getActivity()).logout();
				TKSharedPrefrencedTool.getInstance(getActivity()).setUser_id(
						"");
				Intent intent = new Intent(getActivity(), ActivityLogin.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		lin_setpop_feekkack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(getActivity(),
						ActivityFeedback.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		lin_setpop_clause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(getActivity(),
						ActivityClause.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
				
		});
		lin_setpop_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(getActivity(), ActivityAbout.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
		lin_setpop_changepsd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent(getActivity(),
						ActivityChangePsd.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});
	}
	

	/**
	 * Fetches the profile summary for uid with a GET request whose query carries "uid"; only the
	 * success path is handled, so the labels keep their previous text on failure.
	 */
	private void ucenter(String uid) {

		AjaxParams params = new AjaxParams();
		params.put("uid", uid);
		// 使用后端api
		 FinalHttp fh = new FinalHttp();
		fh.get("http://www.tour-server.example/Api/Users/ucenter", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t){
				 Gson gson = new Gson();
				 // The response object is concatenated into a string so Gson can parse it as a
				 // Userbean.
				 Userbean bean = gson.fromJson(""+t, Userbean.class);
				
				 // Only retcode 2000 updates the screen; any other code leaves the labels as they
				 // were.
				 if(bean.retcode ==2000){
					
					 txt_fragment_comment.setText("评论数" + bean.data.comment_number);
					 txt_fragment_shou.setText("收藏数" + bean.data.collect_number);
					 txt_fragment_travel.setText("游记数" + bean.data.travels_number);
					 txt_fragment_yue.setText("约伴数" + bean.data.yue_ban_number);
					 // The avatar field is a relative path, so it is appended to the server root
					 // before loading.
					 bitmapUtils.display(image_fragment_me_head, "http://www.tour-server.example/"+bean.data.avatar);
					 txt_fragment_me_name.setText(bean.data.nickname);
					 txt_fragment_me_grade.setText("等级" + bean.data.level);
					 
					 // A null point shows "0积分可用" instead of "null积分可用".
					 txt_fragment_ji.setText(bean.data.point==null?"0积分可用":bean.data.point + "积分可用");
					 txt_fragment_you.setText(bean.data.coupon_number + "张可用");
					 // Kept for the integral row, which forwards it to ActivityIntegral.
					 jifen = bean.data.point;
				 }
				// The base callback is still called after the labels are updated.
				super.onSuccess(t);
			}

		});
	}

}
