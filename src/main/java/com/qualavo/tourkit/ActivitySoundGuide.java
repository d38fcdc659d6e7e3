/*
 * Runs an offline audio guide for one scenic area. onCreate reads the area's JSON from a local
 * package folder named by the intent's id and name extras, and it quits with a toast when that
 * text or the spot list is missing. init parses the JSON, draws the spots and an ordered route on
 * GuideMap, and wires the map, playback and seek controls. A spot sound starts either from a map
 * tap or from iBeacon ranging, which hands the nearest beacon's major/minor to a main-thread
 * Handler that looks up the spot and plays it like a tap. Player callbacks keep the play button,
 * map animation and seek bar in step with playback.
 */
package com.qualavo.tourkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.qualavo.httpbean.SoundGuidebean;
import com.qualavo.tourkit.model.SenicRegion;
import com.qualavo.tourkit.model.SenicRoute;
import com.qualavo.tourkit.model.SenicSpot;
import com.qualavo.tourkit.model.SenicSpots;
import com.qualavo.tourkit.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import mobi.norvetra.youbei.R;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class ActivitySoundGuide extends ActivityBase implements GuideMap.OnClickMapListener, TourKitApplication.OnMediaPlayerListener,BeaconConsumer,BeaconNotifier {

	private SenicRegion senic;
	private String id;
	private String name;

	private String TAG = "FragmentSpotsGuide";

	private ImageButton facilityTypeButton;
	private GuideMap map;
	private SeekBar seekbar;
	private ImageView playButton;

	private View  btn_backward, btn_forward,notificationButton;
	private ImageButton btn_zoomIn, btn_zoomOut, routeButton;
	/**
	 * Sound file, relative to the area folder, that the play button plays. It starts as the area's
	 * own sound and becomes the last spot played through onClickMap.
	 */
	private String lastSoundRes;
	
	private SenicSpots spots;
	/**
	 * Whether the route overlay is drawn; init sets it true and the route button toggles it.
	 */
	private boolean showRoute = false;
	private ArrayList<SenicSpot> route_spots;
	/**
	 * Raw text of senic.txt, joined without line breaks. It stays null if Read fails, and onCreate
	 * then finishes the activity.
	 */
	private String senicguide;
	private SoundGuidebean bean;
	/**
	 * True while the user drags the seek bar, so canSetProgress stops player progress from moving
	 * the thumb.
	 */
	private boolean changeSeekbar;
	
	/**
	 * Ranging state: nearest_distance and count are reset on each scan result. major and minor
	 * keep the last pair sent to onBeaconFound, so the same nearest beacon is not replayed on
	 * every scan.
	 */
	private Double nearest_distance = 0.0;
	private int major = 0;
	private int minor = 0;
	private Beacon nearest_beacon;
	private int count = 0;
	private BeaconManager beaconManager;
	/**
	 * AltBeacon layout for iBeacon frames; the ranging code reads the second and third identifiers
	 * as major and minor.
	 */
	public static final String IBEACON_FORMAT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sound_guide);
		// Parser and scan timing are set before bind, so they are in place when
		// onBeaconServiceConnect starts ranging: 1000 ms scans with 500 ms gaps in the foreground.
		beaconManager = BeaconManager.getInstanceForApplication(this);
		beaconManager.getBeaconParsers().add(new BeaconParser().
				setBeaconLayout(IBEACON_FORMAT));
		beaconManager.setForegroundBetweenScanPeriod(500l);
		beaconManager.setForegroundScanPeriod(1000l);
		beaconManager.bind(this);
		
		Intent intent = getIntent();
		
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		senic = getSenicRegionById(id,name);
		// Package files live under /sdcard/Youbei/Scenic/<name>/senic_<id>/, and the same folder
		// is used for the map image and every sound file.
		String path = "/sdcard/Youbei/Scenic/" + name + "/senic_" + id + "/" + "senic.txt";
		
		Read(path);
		
		spots = getSenicSpotsById(id,name);
		if (senicguide == null || spots == null) {//离线包数据缺失或读取失败：不能导览
			Utils.showToast(this, "离线包数据读取失败");
			finish();
			return;
		}
		
		if (spots != null && spots.getSenic_spots() != null) {
			
			// Keeps only spots with a nonzero sorts value, in sorts order, as the tour route.
			route_spots = getSortSpots(spots.senic_spots);

			System.out.println("route_s:"+route_spots);
			System.out.println("senic_s:"+spots.senic_spots);

			for (int i=0; i<route_spots.size(); i++) {
				SenicSpot spot = route_spots.get(i);
			}
		
		}
		
		// init runs only after the missing-data check, so it can assume senicguide and spots are
		// present.
		init();
		checkBlu();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinding releases the beacon service so no ranging result reaches this activity after
		// it is gone; playback is stopped as well.
		beaconManager.unbind(this);
		TourKitMediaPlayerUtils.stopPlay(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stopping on every resume means audio started before a pause or on another screen never
		// carries over into this one.
		TourKitMediaPlayerUtils.stopPlay(this);
	}
	
	//检查蓝牙是否存在及开启
	@SuppressWarnings("unused")
	public void checkBlu()
	{
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A null adapter means the device has no Bluetooth, so beacon guidance never fires.
		if (bluetoothAdapter != null)
		{
			// The system enable prompt is started without a request code, so its outcome is not
			// checked here.
			if (!bluetoothAdapter.isEnabled()) {
				
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivity(enableBtIntent);
				
			}
			
			
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			int pairedDevicesCount = pairedDevices.size();
		}
		
	}

	private void init() {
		SetupOnBackListener();

		if (senicguide != null) {
			Gson gson = new Gson();
			// bean is parsed from text already checked non-null. lastSoundRes defaults to the
			// area's own sound, so the play button works before any spot is chosen.
			bean = gson.fromJson(senicguide, SoundGuidebean.class);
			lastSoundRes = bean.senic.sound;

			facilityTypeButton = (ImageButton) findViewById(R.id.guide_facility_button);
			facilityTypeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent();

					intent.setClass(ActivitySoundGuide.this,
							ActivityGuideFacilityType.class);
					startActivity(intent);
				}
			});

			notificationButton = findViewById(R.id.guide_notification_button);
			notificationButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(ActivitySoundGuide.this,
							ActivityGuideNotification.class);
					startActivity(intent);
				}
			});

			routeButton = (ImageButton) findViewById(R.id.guide_route_button);
			routeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Passing null clears the overlay. Turning it back on rebuilds the route
					// points from route_spots each time.
					if (showRoute) {
						showRoute = false;
						map.setRouteSpots(null);
						map.postInvalidate();
					} else {
						
						showRoute = true;
						map.setRouteSpots(getSenicRoute(route_spots));
						map.postInvalidate();
					}

				}
			});

			map = (GuideMap) findViewById(R.id.guide_map);
			map.setSenicSpots(spots);
			// The route is shown by default when the screen opens.
			showRoute = true;
			map.setRouteSpots(getSenicRoute(route_spots));
			map.postInvalidate();
			

			// The map image name comes from the JSON; when none is given, no background is set.
			if (!TextUtils.isEmpty(bean.senic.map)) {
				String testPath = "/sdcard/Youbei/Scenic/"+name+"/" + "senic_" + id +"/"
						+ bean.senic.map;

				System.out.println("testPath:" + testPath);

				Bitmap bitmap = BitmapFactory.decodeFile(testPath);

				map.setBackgroundBitmap(bitmap);

			}

			map.SetOnClickMapListener(this);
			
			btn_zoomIn = (ImageButton) findViewById(R.id.id_btn_zoomin);
			btn_zoomIn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					map.zoomIn();
				}
			});

			btn_zoomOut = (ImageButton) findViewById(R.id.id_btn_zoomout);
			btn_zoomOut.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					map.zoomOut();
				}
			});

			playButton = (ImageView) findViewById(R.id.id_btn_play);
			// Reflects playback already running under this TAG when the screen is built.
			if (TourKitMediaPlayerUtils.isPlaying(ActivitySoundGuide.this, TAG)) {
				playButton.setSelected(true);
			}
			playButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Toggles playback: it stops if playing, otherwise it plays lastSoundRes from
					// the seek bar's current position. seekbar is assigned later in init, before
					// any click can arrive.
					if (TourKitMediaPlayerUtils.isPlaying(ActivitySoundGuide.this, TAG)) {
						playButton.setSelected(false);
						TourKitMediaPlayerUtils.stopPlay(ActivitySoundGuide.this);
					}
					else if (!TextUtils.isEmpty(lastSoundRes)) {
						Uri uri = Uri.fromFile(new File("/sdcard/Youbei/Scenic/"+name+"/" + "senic_" + id +"/"
								+ lastSoundRes));
						TourKitMediaPlayerUtils.startPlay(uri, ActivitySoundGuide.this, TAG, ActivitySoundGuide.this);
						TourKitMediaPlayerUtils.seekTo(ActivitySoundGuide.this, seekbar.getProgress());
						playButton.setSelected(true);
					}
				}
			});

			btn_backward = findViewById(R.id.id_btn_backward);
			btn_backward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (TourKitMediaPlayerUtils.isPlaying(ActivitySoundGuide.this, TAG)) {
						// Steps back 10 seek bar units while playing, clamped at 0.
						int progress = seekbar.getProgress() - 10;
						if (progress < 0) {
							progress = 0;
						}
						TourKitMediaPlayerUtils.seekTo(ActivitySoundGuide.this, progress);
					}
				}
			});

			btn_forward = findViewById(R.id.id_btn_forward);
			btn_forward.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (TourKitMediaPlayerUtils.isPlaying(ActivitySoundGuide.this, TAG)) {
						// Steps forward 10 seek bar units, and only while playing.
						int progress = seekbar.getProgress() + 10;
						if (progress < 0) {
							progress = 0;
						}
						TourKitMediaPlayerUtils.seekTo(ActivitySoundGuide.this, progress);
					}
				}
			});

			seekbar = (SeekBar) findViewById(R.id.id_seekbar);
			seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekbar) {
					// Seeks only on release and only while playing. When playback is stopped, the
					// thumb position is kept and used by the next play.
					if (TourKitMediaPlayerUtils.isPlaying(ActivitySoundGuide.this, TAG)) {
						TourKitMediaPlayerUtils.seekTo(ActivitySoundGuide.this, seekbar.getProgress());
					}
					changeSeekbar = false;
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekbar) {
					changeSeekbar = true;
				}
				
				@Override
				public void onProgressChanged(SeekBar seekbar, int arg1, boolean arg2) {
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			// Route picked in ActivityGuideRoute. The route id defaults to 1 when the extra is
			// absent, and the loaded routes replace the current overlay.
			if (requestCode == ActivityGuideRoute.RESULT_CODE_SELECT_ROUTE) {
				int route_id = data.getIntExtra(
						ActivityGuideRoute.RESULT_DATA_ROUTE_ID, 1);

				ArrayList<SenicRoute> routes = getSenicRoutesById("2005").getRouteById(route_id);
				showRoute = true;
				map.setRouteSpots(routes);
				map.postInvalidate();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClickMap(String sound) {

		// Only logs the map position of spots whose sound matches; it does not change what is
		// played.
		for(int i = 0; i < spots.senic_spots.size(); i++) {
			if(spots.senic_spots.get(i).sound.equals(sound)) {
				Log.e("activity", spots.senic_spots.get(i).pos_x + "~~~~~~~~" + spots.senic_spots.get(i).pos_y);
			}
			
		}

		// Remembering the sound lets the play button restart this spot after it is stopped.
		lastSoundRes = sound;
		map.postInvalidate();

		Uri uri = Uri.fromFile(new File("/sdcard/Youbei/Scenic/"+name+"/" + "senic_" + id +"/"
				+ sound));
		TourKitMediaPlayerUtils.startPlay(uri, ActivitySoundGuide.this, TAG, this);
	}

	@Override
	public void onPlayerPrepared(MediaPlayer player) {
		playButton.setSelected(true);
		map.startPlay();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		playButton.setSelected(false);
		map.stopPlay();
	}

	@Override
	public void onProgress(MediaPlayer player, int progress) {
		seekbar.setProgress(progress);
	}

	@Override
	public boolean canSetProgress(MediaPlayer player) {
		// Returning false while the user drags keeps onProgress from moving the thumb.
		return !changeSeekbar;
	}
	
	/**
	 * Appends every line of the file, without separators, into senicguide. Any exception, such as
	 * a missing file, is swallowed and leaves senicguide unchanged, which is null on the first
	 * call.
	 */
	private void Read(String path) {
		StringBuffer sb=new StringBuffer();  //用来存储JSON格式的数据
		 File file = new File(path);

	        try {
	        	 BufferedReader br = new BufferedReader(new FileReader(file));
	            String temp = "";
	            while ((temp = br.readLine()) != null) {
	                sb.append(temp);
	            }
	            br.close();
	            senicguide = sb.toString();
	        } catch (Exception e) {
	        }
	}
	
	/**
	 * Builds the route in sorts order. Spots with sorts 0 are dropped, then for each rank i from 1
	 * up to the number of kept spots, every spot with sorts == i is appended. For sorts [0, 3, 1,
	 * 2] three spots are kept and come out as ranks 1, 2, 3. A rank above the kept count is never
	 * reached, so sorts [1, 5] yields only the first spot. Spots that share a rank appear together
	 * in input order.
	 */
	public  ArrayList<SenicSpot> getSortSpots(ArrayList<SenicSpot> s) {
		
		ArrayList<SenicSpot> senic_spot = new ArrayList<SenicSpot>();
		
		for (int i = 0 ; i < s.size(); i++) {
			SenicSpot spot = s.get(i);
			int y = spot.pos_y;
			int x = spot.pos_x;
			int  sort = spot.sorts;
			if (sort != 0) {
				senic_spot.add(spot);
			}
		}
		
		ArrayList<SenicSpot> senic_spot2 = new ArrayList<SenicSpot>();
		
		for (int i = 1; i <= senic_spot.size(); i ++) {
			
			for (int j = 0; j < senic_spot.size(); j++) {
				SenicSpot spot = senic_spot.get(j);
				if (i == spot.sorts) {
					senic_spot2.add(spot);
				}
			}
			
		}
	
		return senic_spot2;
			
	}
	
	/**
	 * Turns ordered spots into route points for GuideMap. The list position is used as route_id,
	 * name and index, and the spot's map coordinates are copied; an empty list gives an empty
	 * route.
	 */
	public ArrayList<SenicRoute> getSenicRoute(ArrayList<SenicSpot> routs) {
		
		ArrayList<SenicRoute> spots = new ArrayList<SenicRoute>();
		for (int i = 0; i < routs.size(); i++) {
			
			SenicSpot spot = routs.get(i);
			SenicRoute route = new SenicRoute();
			route.route_id = i;
			route.name = i + "";
			route.index = i;
			route.pos_x = spot.pos_x;
			route.pos_y = spot.pos_y;
			spots.add(route);
			
		}
		
		return spots;
	}


	
	@Override 
    public void onBeaconServiceConnect() { 
        // On each ranging result this picks the closest beacon whose estimated distance is under
        // 50 metres, and count > 0 means one was found. onBeaconFound fires only when that
        // beacon's major/minor differs from the last pair reported, so a spot plays once while its
        // beacon stays nearest. With beacons at 30 m and 12 m, the 12 m one wins; if none is under
        // 50 m, nothing changes.
        beaconManager.setRangeNotifier(new RangeNotifier() { 
            @Override 
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) { 
                if (beacons.size() > 0) { 
                    nearest_distance = 50.0;
					count = 0;
        			for (Beacon iBeacon : beacons) {
        	    	    Log.v(TAG, iBeacon.getId2() + "." + iBeacon.getId3() + " - " + iBeacon.getDistance());
        	            if(iBeacon.getDistance() < nearest_distance)
        	            {
        	                nearest_beacon = iBeacon;
        	                nearest_distance=iBeacon.getDistance();
        	                count=count+1;
        	            }
        	        }
        			if(count>0)
        			{
        			   if ((nearest_beacon.getId2().toInt()!=major)||(nearest_beacon.getId3().toInt()!=minor))
        			   { 
        				  major = nearest_beacon.getId2().toInt();
        				  minor = nearest_beacon.getId3().toInt();
             	          onBeaconFound(major,minor);
        				  Log.v(TAG,"NEW:" + nearest_beacon.getId2() + "." + nearest_beacon.getId3() + " - " + nearest_beacon.getDistance());
        			   }
        			}
                } 
            } 
        }); 
        try { 
        	// The Region has no identifier filters, so every beacon is ranged.
        	beaconManager.startRangingBeaconsInRegion(new Region("moBeaconId", null, null, null)); 
        } catch (RemoteException e) { 
        	e.printStackTrace();
        }
    }
	
	@Override
	public void onBeaconFound(int Major,int Minor) {
		// Passes the pair through beaconHandler so the spot lookup and playback run on the main
		// thread, whose looper the Handler took when the activity was constructed.
		Message msg = new Message();
		msg.arg1=Major;
		msg.arg2=Minor;
		beaconHandler.sendMessage(msg);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler beaconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int Major = msg.arg1;
			int Minor = msg.arg2;
			// Pairs with no matching spot are ignored. A match is played exactly as if its spot
			// had been tapped, which also makes it the play button's sound.
			SenicSpot spot = spots.Find(Major, Minor);
			if (spot != null) {
				onClickMap(spot.sound);
			}
		}   
    }; 
}
