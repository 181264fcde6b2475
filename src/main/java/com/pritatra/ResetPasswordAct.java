/*
 * Lets a user request a password reset by choosing a country code and entering a mobile number.
 * Initialize turns each country_code resource entry into a code and a country name, fills the
 * spinner, and preselects the country saved in the session. The spinner's selection listener
 * writes the chosen code into countrycode, which ResetData later reads when the submit button
 * builds the JSON request. ForgotPassword sends that request and handles the reply, closing the
 * screen on success and showing the message otherwise.
 */
package com.pritatra;

import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordAct extends MainActivity implements View.OnClickListener {

    private TextView HeadTitle;

    private EditText mobileEdt;
    private Button submitBtn;

    private LinearLayout leftIconTxt;
    private TextView leftIcon;
    private TextView BackBtn;
    /**
     * Stays empty until the spinner reports a selection; ResetData sends whatever it holds then.
     */
    private String countrycode = "";

    // spinner
    private int positionFirst;
    private Spinner mobilecodespn;
    private String mobilenoary[];
    private ArrayAdapter<String> mobileno_adapter;
    /**
     * First holds the raw resource entries, then is overwritten by each entry's split parts inside
     * the parsing loop.
     */
    private String countryCodeArray[];
    private List<String> val = new ArrayList<String>();
    private List<String> code = new ArrayList<String>();
    private List<String> country = new ArrayList<String>();
    private List<String> arryaCountryList = new ArrayList<String>();
    private Button btnLoginNow;

    @Override
    public int setLayout() {
        return R.layout.reset_psw_lay;
    }

    @Override
    public void Initialize() {

        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.register_contain));

        leftIcon = (TextView) findViewById(R.id.leftIcon);
        leftIcon.setVisibility(View.GONE);
        BackBtn = (TextView) findViewById(R.id.back_text);
        BackBtn.setVisibility(View.VISIBLE);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        FontHelper.applyFont(this, HeadTitle);
        HeadTitle.setText(getResources().getString(R.string.f_reset_psw));

        mobileEdt = (EditText) findViewById(R.id.mobileEdt);
        submitBtn = (Button) findViewById(R.id.submitBtn);

        mobilecodespn = (Spinner) findViewById(R.id.mobilecodespn);
        btnLoginNow = (Button) findViewById(R.id.btn_loginnow);
        countryCodeArray = getResources().getStringArray(R.array.country_code);

        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);

        for (String element : countryCodeArray) {
            val.add(element);
        }
        for (int i = 0; i < val.size(); i++) {
            // Every entry must contain "&", or index 1 throws outside any try. For example "+91 &
            // India" loses its spaces to become "+91&India" and splits into "+91" and "India";
            // spaces inside names are removed too, so "United States" is stored as "UnitedStates".
            countryCodeArray = val.get(i).toString().replaceAll("\\s", "").split("&");
            code.add(countryCodeArray[0]);
            country.add(countryCodeArray[1]);

            // The seven spaces separate code from country in the label; the selection listener
            // splits on runs of whitespace and takes part 0 to get the code back.
            String coutryList = countryCodeArray[0] + "       " + countryCodeArray[1];
            arryaCountryList.add(coutryList);
        }
        mobileno_adapter = new FontHelper.MySpinnerAdapter(ResetPasswordAct.this, R.layout.monthitem_spinnerlay,
                arryaCountryList);
        mobileno_adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        mobilecodespn.setAdapter(mobileno_adapter);
        try {
            // Picks the first country whose stripped name equals the saved country_name, ignoring
            // case; each mismatch resets the selection to 0, so with no match the first entry
            // stays selected.
            for (int i = 0; i < country.size(); i++) {
                if (SessionSave.getSession("country_name", ResetPasswordAct.this)
                        .equalsIgnoreCase(country.get(i).toString())) {
                    positionFirst = i;
                    mobilecodespn.setSelection(positionFirst);
                    break;
                } else {
                    positionFirst = 0;
                    mobilecodespn.setSelection(positionFirst);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        Point pointSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(pointSize);
        // Makes the dropdown as wide as the display.
        mobilecodespn.setDropDownWidth(pointSize.x);

        mobilecodespn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mobilenoary = parent.getItemAtPosition(position).toString().split("\\s+");
                // The closed spinner shows only the code, and countrycode is set from the same
                // piece, including for the initial selection the spinner reports.
                TextView txt = (TextView) view;
                txt.setTextColor(getResources().getColor(R.color.block));
                txt.setGravity(Gravity.CENTER_VERTICAL);
                txt.setText("" + mobilenoary[0]);
                countrycode = mobilenoary[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnLoginNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Just closes this screen, returning to the one below it.
                finish();
            }
        });

        setOnclickListener();
    }

    private void setOnclickListener() {
        leftIconTxt.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    private void ResetData() {
        String mobilenumber = mobileEdt.getText().toString();

        try {
            // The request is sent only when validations accepts the number; a JSON error while
            // building it is printed and nothing is sent.
            if (validations(ValidateAction.isValueNULL, this, mobilenumber)) {
                JSONObject j = new JSONObject();
                j.put("phone_no", mobilenumber);
                j.put("user_type", "P");
                j.put("country_code", countrycode);

                // The constructor starts the request, so the instance is never stored; the input
                // field is cleared right after, before any reply arrives.
                new ForgotPassword("type=forgot_password", j);
                mobileEdt.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ForgotPassword implements APIResult {
        public ForgotPassword(String url, JSONObject data) {
            new APIService_Volley_JSON(ResetPasswordAct.this, this, data, false)
                    .execute(new String[] { url });
        }

        @Override
        public void getResult(boolean isSuccess, final String result) {
            try {
                if (isSuccess) {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("status") == 1) {
                        ShowToast(ResetPasswordAct.this, "" + json.getString("message"));
                        finish();
                    } else {
                        alert_view(ResetPasswordAct.this,
                                "" + getResources().getString(R.string.message),
                                "" + json.getString("message"),
                                "" + getResources().getString(R.string.ok), "");
                    }
                } else {
                    // Only the failure path posts to the UI thread; the success path calls
                    // ShowToast and alert_view directly on the thread that delivered the result.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowToast(ResetPasswordAct.this, result);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submitBtn:
                ResetData();
                break;

            case R.id.leftIconTxt:
                // Ends the Facebook login session before closing the screen.
                LoginManager.getInstance().logOut();
                finish();
                break;

            default:
                break;
        }
    }
}
