/*
 * Screen that supplies the activity_new_fare layout and does no setup.
 */
package com.pritatra;

public class NewFareActivity extends MainActivity {

	@Override
	public int setLayout() {

		return R.layout.activity_new_fare;
	}

	@Override
	public void Initialize() {
		
	}

    
}
