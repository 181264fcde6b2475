/*
 * Checks phone and password and posts them with device_type "2" as type=passenger_login. On status
 * 1, it copies the passenger fields from the reply's detail object into session keys that other
 * screens read, such as "Id". The inner LoginResult handles the reply. Closing returns to the
 * caller; BookTaxiAct and FavouritesAct re-read "Id" in onResume.
 */
package com.pritatra;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Sign-in with phone and password (type=passenger_login). The passenger's details go into the
 * session and the screen closes back to its caller.
 */
public class LoginAct extends MainActivity {
    private EditText phoneEdt, passwordEdt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.login_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "LoginAct";
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.login_contain));
        ((TextView) findViewById(R.id.header_titleTxt)).setText(getString(R.string.signin).toUpperCase());
        findViewById(R.id.leftIcon).setBackgroundResource(R.drawable.draw_back_bg);
        findViewById(R.id.leftIconTxt).setOnClickListener(v -> finish());
    }

    @Override
    public void Initialize() {
        phoneEdt = (EditText) findViewById(R.id.login_phone_edt);
        passwordEdt = (EditText) findViewById(R.id.login_password_edt);
        // Prefilled with the phone that LoginResult stored under "Phone" at an earlier sign-in.
        phoneEdt.setText(SessionSave.getSession("Phone", this));
        findViewById(R.id.login_forgot_txt).setOnClickListener(v -> startActivity(new Intent(this, ResetPasswordAct.class)));
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private void login() {
        String phone = phoneEdt.getText().toString().trim();
        // The password is not trimmed, so spaces count as characters; the phone is trimmed.
        String password = passwordEdt.getText().toString();
        if (phone.length() == 0) {
            ShowToast(this, getString(R.string.phone_required));
            return;
        }
        if (password.length() == 0) {
            ShowToast(this, getString(R.string.scr_password_required));
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("phone", phone);
            body.put("password", password);
            body.put("device_type", "2");
            new APIService_Volley_JSON(this, new LoginResult(), body, false).execute("type=passenger_login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class LoginResult implements APIResult {
        @Override
        public void getResult(boolean isSuccess, String response) {
            if (!isSuccess) {
                ShowToast(LoginAct.this, response);
                return;
            }
            try {
                JSONObject json = new JSONObject(response);
                // A status other than 1 shows the server message and keeps the screen open for
                // another try.
                if (json.getInt("status") != 1) {
                    ShowToast(LoginAct.this, json.optString("message"));
                    return;
                }
                JSONObject detail = json.getJSONObject("detail");
                // Pairs of session key and reply field, e.g. reply "country_code" is saved as
                // "CountyCode"; optString stores "" for a field the reply lacks, overwriting any
                // earlier value.
                String[][] keys = {{"Id", "id"}, {"FName", "name"}, {"Lname", "lastname"}, {"Email", "email"},
                        {"Phone", "phone"}, {"CountyCode", "country_code"}, {"country_name", "country_name"},
                        {"RefCode", "referral_code"}, {"RefAmount", "referral_amount"}};
                for (String[] key : keys) {
                    SessionSave.saveSession(key[0], detail.optString(key[1]), LoginAct.this);
                }
                ShowToast(LoginAct.this, json.optString("message"));
                // Closes only after every session key is written, so the caller's onResume sees
                // the new Id.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
