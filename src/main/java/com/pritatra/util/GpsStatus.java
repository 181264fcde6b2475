/*
 * Receives broadcasts, checks whether the GPS location provider is on, and asks MainActivity,
 * through the static TaxiUtil context, to show or hide a blocking GPS alert. The static count
 * turns a run of "off" broadcasts into one alert: the first raises it, later ones only count, and
 * an "on" broadcast resets the run and dismisses the alert. gpsalert builds that dialog into the
 * static mDialog, and a notification builder sits alongside it.
 */
package com.pritatra.util;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.MainActivity;
import com.pritatra.R;

public class GpsStatus extends BroadcastReceiver {

    public Context mContext;
    Context appContext;
    private String message;
    /**
     * Consecutive broadcasts seen with GPS off; static so it persists across receiver instances,
     * which the framework may create per broadcast.
     */
    public static int count = 0;

    /**
     * Static so a later "enabled" call can dismiss the dialog that an earlier "disabled" call
     * showed.
     */
    public static Dialog mDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        try {

            if (!isGpsEnabled(mContext)) {

                // Only the first off broadcast of a run alerts; e.g. three off broadcasts take
                // count to 1, 2 and 3 but produce one dialog.
                if (count == 0) {
                    message = mContext.getString(R.string.gps_disable_message_disable);
                    // Skipped on the splash screen or before any screen has stored
                    // TaxiUtil.sContext; count still advances, so the rest of that run won't
                    // alert.
                    if (!TaxiUtil.current_act.equals("SplashAct") && TaxiUtil.sContext != null) {
                        MainActivity.gpsalert(TaxiUtil.sContext, false);
                    }
                }
                count++;

            } else {
                // Reset so the next off broadcast alerts again.
                count = 0;
                message = mContext.getString(R.string.gps_disable_message_enable);
                if (!TaxiUtil.current_act.equals("SplashAct") && TaxiUtil.sContext != null) {
                    MainActivity.gpsalert(TaxiUtil.sContext, true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void generatNotification(String notificationMessage) {
        NotificationManager notificationmanager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.app_icon,
                message, System.currentTimeMillis());
        String title = mContext.getString(R.string.app_name);
        Intent notificationIntent = new Intent(mContext, MainActivity.class);
        notificationIntent.putExtra("message", message);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                notificationIntent, 0);
        notification.setLatestEventInfo(mContext, title, message, intent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Fixed id 0, so each new notification replaces the previous one; a tap opens MainActivity
        // with the text as extra "message", and FLAG_AUTO_CANCEL removes the notification once
        // tapped.
        notificationmanager.notify(0, notification);

    }

    @SuppressWarnings("deprecation")
    public void gpsalert(boolean isconnect, String title_txt, String msg,
                         String success_txt, String failure_txt) {

        // Each off call builds a new dialog into mDialog, and only the latest one can be reached
        // from the enabled branch.
        if (!isconnect) {
            View view = View.inflate(TaxiUtil.sContext, R.layout.alert_view, null);
            mDialog = new Dialog(TaxiUtil.sContext, R.style.NewDialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            if (!mDialog.isShowing()) {
                mDialog.show();
            }
            TextView title_text = (TextView) mDialog
                    .findViewById(R.id.title_text);
            TextView message_text = (TextView) mDialog
                    .findViewById(R.id.message_text);
            Button button_success = (Button) mDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) mDialog
                    .findViewById(R.id.button_failure);
            // Only the settings button is visible, and it opens location settings without
            // dismissing, so the dialog stays up until the enabled branch closes it.
            button_failure.setVisibility(View.GONE);
            title_text.setText(title_txt);
            message_text.setText(msg);
            button_success.setText(success_txt);

            button_success.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    TaxiUtil.sContext.startActivity(mIntent);
                }
            });

            button_failure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        } else {
            try {
                // Caught so an enabled report with no dialog ever shown, where mDialog is null,
                // doesn't crash the caller.
                mDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public boolean isGpsEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider, so network location being on still counts as disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
