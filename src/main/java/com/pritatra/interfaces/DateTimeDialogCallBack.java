/*
 * Callback interface whose one method receives a Calendar and an int minute.
 */
package com.pritatra.interfaces;

import java.util.Calendar;

public interface DateTimeDialogCallBack {
	
	public void onSetTime(Calendar time,int minute);

}
