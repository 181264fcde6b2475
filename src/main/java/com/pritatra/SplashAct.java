/*
 * Starts the app. setLayout saves English as the language when none is stored, and Initialize
 * requests the core config. getResult copies each listed field of the first detail entry into the
 * session under its paired key and derives Metric_type from metric. After a failure, a bad status
 * or a parse error it still goes on: it opens HomeAct when SessionSave.isAsk is true, otherwise
 * DemoPager, and finishes.
 */
package com.pritatra;

import android.content.Intent;

import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Launcher: sets the default language, loads the core config into the session, then opens the
 * tutorial on the first run and the home screen otherwise.
 */
public class SplashAct extends MainActivity implements APIResult {
    /**
     * Session key and core-config field, the same pairs Language saves.
     */
    private static final String[][] CONFIG_KEYS = {{"facebook_share", "facebook_share"},
            {"twitter_share", "twitter_share"}, {"About", "aboutpage_description"}, {"Currency", "site_currency"},
            {"AdminMail", "admin_email"}, {"TellfrdMsg", "share_content"}, {"ShaerMsg", "tell_to_friend_subject"},
            {"Metric", "metric"}, {"api_base", "api_base"}, {"logo_base", "logo_base"}, {"site_logo", "site_logo"},
            {"Cancellation_setting", "cancellation_setting"}, {"facebook_key", "facebook_key"},
            {"skip_credit", "skip_credit"}, {"model_details", "model_details"}, {"referral_code_info", "referral_code_info"}};

    @Override
    public int setLayout() {
        // Only an unset language gets the defaults; a saved choice is kept and applied by
        // setLocale.
        if (SessionSave.getSession("Lang", this).equals("")) {
            SessionSave.saveSession("Lang", "en", this);
            SessionSave.saveSession("Lang_Country", "en_US", this);
        }
        setLocale();
        return R.layout.splash_lay;
    }

    @Override
    public void Initialize() {
        TaxiUtil.current_act = "SplashAct";
        TaxiUtil.sContext = this;
        FontHelper.applyFont(this, findViewById(R.id.splash_contain));
        new APIService_Volley_JSON(this, this, null, false).execute("type=getcoreconfig");
    }

    @Override
    public void getResult(boolean isSuccess, String response) {
        if (isSuccess) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.getInt("status") == 1) {
                    // Only the first element of the detail array is read.
                    JSONObject detail = json.getJSONArray("detail").getJSONObject(0);
                    for (String[] key : CONFIG_KEYS) {
                        // optString returns "" for a missing field, so that session key is
                        // overwritten with an empty value rather than kept.
                        SessionSave.saveSession(key[0], detail.optString(key[1]), this);
                    }
                    // Metric "MILES" gives "m"; any other value, including empty, gives "k".
                    SessionSave.saveSession("Metric_type", detail.optString("metric").equals("MILES") ? "m" : "k", this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ShowToast(this, response);
        }
        // Navigation is posted to the UI thread, and it runs whether or not the config was saved.
        runOnUiThread(() -> {
            // Skips navigation if the activity is already closing, so no second screen is started.
            if (isFinishing()) {
                return;
            }
            startActivity(new Intent(this, SessionSave.isAsk(this) ? HomeAct.class : DemoPager.class));
            finish();
        });
    }
}
