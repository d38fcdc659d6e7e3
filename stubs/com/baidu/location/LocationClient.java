// Stand-in for the Baidu location SDK's LocationClient: start() posts one fix, taken from the system
// properties location.latitude / location.longitude / location.province, to the main thread.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	/**
	 * Stored but never read, unlike Baidu's client, which applies the options, for example
	 * repeating fixes every scanSpan milliseconds; here each start() delivers a single fix.
	 */
	private LocationClientOption option;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			// The radius is always 10 and the coordinates fall back to fixed defaults when the
			// properties are unset; a property that is not a number makes parseDouble throw on the
			// main thread.
			BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "34.7466")),
					Double.parseDouble(System.getProperty("location.longitude", "113.6253")), 10,
					System.getProperty("location.province", "河南省"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.post(deliver);
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
