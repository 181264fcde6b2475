/*
 * Callback pair: onSuccess gets a result and a code, and onFail gets a code and a message.
 */
package com.pritatra.interfaces;

public interface VolleyApiResult {

	public void onSuccess(String result,String errCode);

	public void onFail(String errorCode,String message);

	
}
