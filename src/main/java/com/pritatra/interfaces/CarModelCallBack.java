/*
 * Callback interface with one method that is handed a CarModel.
 */
package com.pritatra.interfaces;

import com.pritatra.data.CarModel;

public interface CarModelCallBack {
	
	public void onCarmodelClick(CarModel item);

}
