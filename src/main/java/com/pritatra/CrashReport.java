/*
 * Starts ACRA crash reporting when the app process is created, before super.onCreate runs.
 */
package com.pritatra;

import android.app.Application;

import org.acra.ACRA;

public class CrashReport extends Application {

    @Override
    public void onCreate() {
        ACRA.init(CrashReport.this);
        super.onCreate();
    }
}
