/*
 * Checked exception carrying an int code, one of the two constants, which getType hands back to
 * the code that catches it.
 */
package com.selmetix.imeteoroloji.utility;

public class LocationException extends Exception{
	public static final int EX_PROVIDERS_DISABLED = 0;
	public static final int EX_LOCATION_NOT_FOUND = 1;
	
	private int _ex;
	
	public LocationException(int p_ex){
		_ex =  p_ex;
	}
	
	public int getType(){
		return _ex;
	}
}
