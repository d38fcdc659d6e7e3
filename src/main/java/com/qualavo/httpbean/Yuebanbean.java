/*
 * Holds a user id and yue_id as private Strings, so other code sets and reads them only through
 * the accessors.
 */
package com.qualavo.httpbean;

public class Yuebanbean {

	private  String uid;
	private  String yue_id;
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getYue_id() {
		return yue_id;
	}

	public void setYue_id(String yue_id) {
		this.yue_id = yue_id;
	}

	

	
}
