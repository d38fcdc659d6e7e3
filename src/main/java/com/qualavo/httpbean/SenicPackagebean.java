/*
 * Holds a status code and one package's size, edition and path, all Strings.
 */
package com.qualavo.httpbean;

public class SenicPackagebean {

	public int retcode;
	public Data data;
	
	
	
	public class Data{
	 
	   public String size;
	public String edition;
	public String path;
	}
}
