/*
 * Holds one Senic block with image, sound, map and thumbnail Strings and no status field.
 */
package com.qualavo.httpbean;

public class SoundGuidebean {

	public Senic senic;

	
	
	public class Senic{
		
	public String image;
	public String sound;
	public String map;
	public String thumbnail;
	}
}
