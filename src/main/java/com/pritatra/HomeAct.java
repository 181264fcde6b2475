/*
 * Home screen with a sign-in button and four service buttons. The sign-in button is visible only
 * while no user "Id" is stored in SessionSave. Each service button stores SERVICE_TYPE and
 * SERVICE_TYPE_NAME, shows loading, starts the booking screen for that service and finishes this
 * one. onResume calls startGMove every time, which stores the G-Move type, starts BookTaxiAct and
 * finishes this activity as soon as it comes to the front. Back first hides the service alert if
 * it is showing, and otherwise asks before leaving.
 */
package com.pritatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

public class HomeAct extends MainActivity implements OnClickListener {
    /**
     * Static reference to the most recently initialized instance, set in Initialize and reachable
     * from other classes.
     */
    public static Activity mAct;
    final Handler handler = new Handler();
    private TextView btnSigIn, btnTAXI, btnDELIVERY, btnSUPPORT, btnSHUTTLE;
    private TextView alertServiceTxt;
    private Animation animShow;
    private LinearLayout homeLay;

    @Override
    public int setLayout() {
        return R.layout.home_lay;
    }

    /**
     * Registers this activity in TaxiUtil.mActivitylist, binds the buttons, routes all clicks to
     * onClick, and shows sign-in only when the stored Id is empty.
     */
    @Override
    public void Initialize() {
        TaxiUtil.mActivitylist.add(this);
        mAct = this;
        animShow = AnimationUtils.loadAnimation(this, R.anim.bottom_to_up);
        FontHelper.applyFont(this, findViewById(R.id.id_home_lay));
        homeLay = (LinearLayout) findViewById(R.id.id_home_lay);
        btnSigIn = (TextView) findViewById(R.id.btn_signin);
        btnTAXI = (TextView) findViewById(R.id.btn_taxi);
        btnDELIVERY = (TextView) findViewById(R.id.btn_deliveryman);
        btnSUPPORT = (TextView) findViewById(R.id.btn_support);
        btnSHUTTLE = (TextView) findViewById(R.id.btn_shuttle);
        alertServiceTxt = (TextView) findViewById(R.id.service_alert);

        homeLay.setOnClickListener(this);
        btnSigIn.setOnClickListener(this);
        btnTAXI.setOnClickListener(this);
        btnDELIVERY.setOnClickListener(this);
        btnSUPPORT.setOnClickListener(this);
        btnSHUTTLE.setOnClickListener(this);

        if (SessionSave.getSession("Id", HomeAct.this).equals("")) {
            btnSigIn.setVisibility(View.VISIBLE);
        } else {
            btnSigIn.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the sign-in check on every resume. finish() inside startGMove does not stop
        // the code below, so the visibility update still runs on the finishing activity.
        startGMove();
        try {
            // Skips the update if the views were never bound. The try block prints any exception
            // so that resuming continues.
            if (btnSigIn != null) {
                if (SessionSave.getSession("Id", HomeAct.this).equals("")) {
                    btnSigIn.setVisibility(View.VISIBLE);
                } else {
                    btnSigIn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Cleared on every click, so only the shuttle branch below leaves isTakeCare set to true.
        TaxiUtil.isTakeCare = false;
        switch (v.getId()) {
            case R.id.btn_signin:
                Intent signin_intent = new Intent(HomeAct.this, LoginAct.class);
                startActivity(signin_intent);
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.stable);

                break;
            case R.id.btn_taxi:
                // Taxi uses type "1" with the localized taxi name. Delivery uses "2" with G-Move.
                // Support and shuttle both use "3" and differ only in the stored name and in
                // isTakeCare.
                SessionSave.saveSession("SERVICE_TYPE", "1",
                        HomeAct.this);
                SessionSave.saveSession("SERVICE_TYPE_NAME",
                        getString(R.string.service_taxi), HomeAct.this);

                showLoading(HomeAct.this);

                Intent taxi_intent = new Intent(HomeAct.this, BookTaxiAct.class);
                startActivity(taxi_intent);
                // finish() takes this screen off the back stack, so pressing back on the booking
                // screen does not return here.
                finish();
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.stable);
                break;
            case R.id.btn_deliveryman:
                SessionSave.saveSession("SERVICE_TYPE", "2",
                        HomeAct.this);
                SessionSave.saveSession("SERVICE_TYPE_NAME",
                        "G-Move", HomeAct.this);

                showLoading(HomeAct.this);

                Intent delivery_intent = new Intent(HomeAct.this,
                        BookTaxiAct.class);
                startActivity(delivery_intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.stable);
                break;
            case R.id.btn_support:
                SessionSave.saveSession("SERVICE_TYPE", "3",
                        HomeAct.this);
                SessionSave.saveSession("SERVICE_TYPE_NAME",
                        "G-Home", HomeAct.this);
                showLoading(HomeAct.this);

                Intent supporter_intent = new Intent(HomeAct.this,
                        NewGHomeBookAct.class);
                startActivity(supporter_intent);
                finish();
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.stable);
                break;
            case R.id.btn_shuttle:
                SessionSave.saveSession("SERVICE_TYPE", "3",
                        HomeAct.this);
                SessionSave.saveSession("SERVICE_TYPE_NAME",
                        getString(R.string.service_shuttle), HomeAct.this);
                TaxiUtil.isTakeCare = true;
                showLoading(HomeAct.this);
                Intent shuttle = new Intent(HomeAct.this, NewGHomeBookAct.class);
                startActivity(shuttle);
                finish();
                overridePendingTransition(R.anim.trans_left_in,
                        R.anim.stable);
                break;
        }
    }

    /**
     * Disables all four service buttons and slides in the text s_this, the services argument and
     * service_not_available, each separated by a space. After 3000 ms a posted runnable re-enables
     * the buttons and hides the text. For a services value of "Taxi", the middle word of the
     * message is Taxi.
     */
    private void showAlert(String services) {
        try {
            btnTAXI.setEnabled(false);
            btnDELIVERY.setEnabled(false);
            btnSUPPORT.setEnabled(false);
            btnSHUTTLE.setEnabled(false);

            alertServiceTxt.setText(getResources().getString(
                    R.string.s_this)
                    + " "
                    + services
                    + " "
                    + getResources().getString(
                    R.string.service_not_available));

            alertServiceTxt.setVisibility(View.VISIBLE);
            alertServiceTxt.startAnimation(animShow);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    btnTAXI.setEnabled(true);
                    btnDELIVERY.setEnabled(true);
                    btnSUPPORT.setEnabled(true);
                    btnSHUTTLE.setEnabled(true);
                    hideAlert();
                }
            }, 3000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void hideAlert() {
        try {

            // Hides the alert only while it is on screen. onBackPressed checks the same isShown
            // state to choose between hiding the alert and asking to exit.
            if (alertServiceTxt.isShown() == true) {
                alertServiceTxt.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a yes/no dialog from alert_view_ok_cancel. Yes dismisses it and calls
     * TaxiUtil.gotoHome, and No only dismisses. setCancelable(true) also lets the back key close
     * it, and any exception is printed and swallowed.
     */
    public void showExitDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_view_ok_cancel, null);

            final Dialog exitDialog = new Dialog(this,
                    R.style.dialogwinddow);
            exitDialog.setContentView(view);
            exitDialog.setCancelable(true);
            FontHelper.applyFont(this, exitDialog.findViewById(R.id.alert_id));
            exitDialog.show();
            // The dialog's views are looked up after show(), so the texts below are filled into
            // the dialog while it is already visible.
            TextView title_text = (TextView) exitDialog
                    .findViewById(R.id.title_text);
            TextView message_text = (TextView) exitDialog
                    .findViewById(R.id.message_text);

            Button button_success = (Button) exitDialog
                    .findViewById(R.id.button_success);
            Button button_failure = (Button) exitDialog
                    .findViewById(R.id.button_failure);

            title_text.setText("" + getResources().getString(R.string.app_name));
            message_text.setText(""
                    + getResources().getString(R.string.want_exit));

            button_failure.setText(""
                    + getResources().getString(R.string.no));
            button_success.setText(""
                    + getResources().getString(R.string.yes));

            button_success.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    exitDialog.dismiss();
                    TaxiUtil.gotoHome(HomeAct.this);

                }
            });

            button_failure.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    {
                        exitDialog.dismiss();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // The first back press while the alert is visible only hides it. A back press without the
        // alert opens the exit dialog.
        if (alertServiceTxt.isShown()) {
            hideAlert();
        } else {
            showExitDialog();
        }
    }

    /**
     * Same steps as the delivery button, but it does not clear TaxiUtil.isTakeCare. It runs from
     * onResume, so the home screen hands off to BookTaxiAct in G-Move mode whenever it resumes.
     */
    private void startGMove() {
        SessionSave.saveSession("SERVICE_TYPE", "2",
                HomeAct.this);
        SessionSave.saveSession("SERVICE_TYPE_NAME",
                "G-Move", HomeAct.this);

        showLoading(HomeAct.this);

        Intent delivery_intent = new Intent(HomeAct.this,
                BookTaxiAct.class);
        startActivity(delivery_intent);
        finish();
        overridePendingTransition(R.anim.trans_left_in,
                R.anim.stable);
    }
}
