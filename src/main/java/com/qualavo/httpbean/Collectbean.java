/*
 * Holds a status code and two integer flags, is_gone and is_collect.
 */
package com.qualavo.httpbean;

public class Collectbean {

	public int retcode;
	public Data data;

	
	public class Data{
	public int is_gone;
	public int is_collect;
	}
}
