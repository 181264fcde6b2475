package com.pritatra.interfaces;

import org.json.JSONObject;

/**
 * Same contract as APIResult, but the callback gets a parsed JSONObject instead of text.
 */
public interface APIResult_JSON {

	
	/**
	 * @param isSuccess
	 * @param response
	 * 
	 * This function is requred fot the callback on the APIService
	 */
	public   void getResult( boolean isSuccess, JSONObject response) ;

}
