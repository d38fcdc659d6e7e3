/*
 * Holds two user ids for a friend request, apply_uid and uid, reachable through public fields or
 * accessors.
 */
package com.qualavo.httpbean;

public class MakeFriend {
	public String apply_uid;
	public String uid;
	public String getApply_uid() {
		return apply_uid;
	}
	public void setApply_uid(String apply_uid) {
		this.apply_uid = apply_uid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	
}
