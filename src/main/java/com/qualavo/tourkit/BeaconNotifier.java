/*
 * Declares one callback that receives a found beacon's major and minor numbers.
 */
package com.qualavo.tourkit;

public interface BeaconNotifier {
	
	public void onBeaconFound(int major,int minor);

}
