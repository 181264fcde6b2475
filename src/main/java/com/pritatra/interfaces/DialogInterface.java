/*
 * Two callbacks, onSuccess and onFailure, each given a View and Dialog.
 */
package com.pritatra.interfaces;

import android.app.Dialog;
import android.view.View;

public interface DialogInterface {

	public void onSuccess(View v, Dialog d);

	public void onFailure(View v, Dialog d);

}
