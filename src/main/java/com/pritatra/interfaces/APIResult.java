package com.pritatra.interfaces;

/**
 * isSuccess is false for offline and Volley errors; response then holds the message.
 */
public interface APIResult {

	
	/**
	 * @param isSuccess
	 * @param response
	 * 
	 * This function is requred fot the callback on the APIService
	 */
	public   void getResult ( boolean isSuccess, String response) ;

}
