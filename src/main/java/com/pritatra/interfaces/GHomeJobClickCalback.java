/*
 * Callback interface handed a JobDetailModel and a flag named isShowBtn.
 */
package com.pritatra.interfaces;

import com.pritatra.data.JobDetailModel;

public interface GHomeJobClickCalback {
	
	public void onJobClick(JobDetailModel item,boolean isShowBtn); 

}
