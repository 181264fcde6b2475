/*
 * Lets a passenger view and edit their invoice details: company name, tax code, address, phone,
 * bank name and bank account number. Initialize binds the six edit fields, the slide menu and the
 * save button. When online, it requests the stored details for the session "Id"; GetInvoiceDetail
 * parses the reply into six string fields, and setScreen copies them into the form. Save checks
 * that every field is non-blank in a fixed order, then posts them through UpdateInvoiceDetails,
 * which toasts the server message. ClickMethod routes slide-menu taps to other screens, most of
 * which finish this one.
 */
package com.pritatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatra.data.MenuSlider;
import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON_No_Progress;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

public class InvoiceDetailsAct extends MainActivity {

    /**
     * Static reference to the running instance, assigned in Initialize.
     */
    public static Activity mInvoicedetails;
    private EditText Txt_companyName, Txt_taxCode, Txt_address, Txt_phone, Txt_bankname, Txt_bankAccnumber;
    private Button save;
    private SlidingMenu menu;
    private LinearLayout SlideImg;
    private Dialog mshowDialog;
    /**
     * Filled only by GetInvoiceDetail from a status-1 reply and read only by setScreen; they stay
     * null until such a reply arrives.
     */
    private String c_name, tax_code, phone, address, bank_acc, bank_name;
    private TextView leftIcon, HeadTitle;
    private MenuSlider menu1;

    /* Override Methods */
    @Override
    public int setLayout() {
        // The locale is set before the layout id is returned, so it is in place before the base
        // class uses this id.
        setLocale();
        return R.layout.invoice_details_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        // Fonts here apply to the triphistory_contain view; Initialize separately applies them to
        // invoice_detail and repeats the header lookup and title.
        FontHelper.applyFont(this, findViewById(R.id.triphistory_contain));
        SlideImg = (LinearLayout) findViewById(R.id.leftIconTxt);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText(getResources().getString(R.string.invoice_details));
    }

    @Override
    public void showLoading(Context c) {
        // Each call builds a new non-cancelable dialog and overwrites mshowDialog, so closeLoading
        // can only reach the most recent one.
        View view = View.inflate(c, R.layout.progress_bar, null);
        mshowDialog = new Dialog(c, R.style.dialogwinddow);
        mshowDialog.setContentView(view);
        mshowDialog.setCancelable(false);
        mshowDialog.show();
    }

    void closeLoading() {
        try {
            // If showLoading never ran, mshowDialog is null; the empty catch absorbs the resulting
            // exception, so the call does nothing.
            if (mshowDialog.isShowing())
                mshowDialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Home and book_taxi call showLoading and then finish this screen, so the dialog is closed
        // here before the activity is torn down.
        closeLoading();
        super.onDestroy();
    }

    @Override
    public void Initialize() {
        mInvoicedetails = InvoiceDetailsAct.this;
        // Registers this screen as TaxiUtil's shared context and adds it to the shared activity
        // list; both are static state seen by other screens.
        TaxiUtil.sContext = InvoiceDetailsAct.this;
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.invoice_detail));
        // menu is still null when passed to the MenuSlider constructor; the field is then replaced
        // by the menu that slidemenu returns, which SlideImg and ClickMethod toggle.
        menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(this);
        SlideImg = (LinearLayout) findViewById(R.id.leftIconTxt);
        HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
        HeadTitle.setText(getResources().getString(R.string.invoice_details));

        Txt_companyName = (EditText) findViewById(R.id.company_txt);
        Txt_taxCode = (EditText) findViewById(R.id.taxcode_text);
        Txt_address = (EditText) findViewById(R.id.address_text);
        Txt_phone = (EditText) findViewById(R.id.phone_trxt);
        Txt_bankname = (EditText) findViewById(R.id.invoice_bank_name_text);
        Txt_bankAccnumber = (EditText) findViewById(R.id.invoice_bank_acc_num_trxt);

        save = (Button) findViewById(R.id.save_invoice);
        SlideImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {// save invoice details

            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and only the first blank one gets focus and a
                // toast. For example, with a company name filled and a tax code of "  ", trimming
                // yields length 0, so the tax code is flagged and nothing is sent.
                if (Txt_companyName.getText().toString().trim().length() == 0) {
                    Txt_companyName.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.companny_name_required));
                } else if (Txt_taxCode.getText().toString().trim().length() == 0) {
                    Txt_taxCode.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.taxcode_required));
                } else if (Txt_address.getText().toString().trim().length() == 0) {
                    Txt_address.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.address_required));
                } else if (Txt_phone.getText().toString().trim().length() == 0) {
                    Txt_phone.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.phone_required));
                } else if (Txt_bankname.getText().toString().trim().length() == 0) {
                    Txt_bankname.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.bank_name_required));
                } else if (Txt_bankAccnumber.getText().toString().trim().length() == 0) {
                    Txt_bankAccnumber.requestFocus();
                    ShowToast(InvoiceDetailsAct.this, "" + getResources().getString(R.string.bank_acc_num_required));
                } else {
                    try {
                        // Reached only when all six fields are non-blank after trimming. The
                        // values are sent untrimmed, and passenger_id comes from the saved session
                        // "Id".
                        if (TaxiUtil.isOnline(InvoiceDetailsAct.this)) {
                            JSONObject j = new JSONObject();
                            j.put("passenger_id", SessionSave.getSession("Id", InvoiceDetailsAct.this));
                            j.put("company_name", "" + Txt_companyName.getText().toString());
                            j.put("tax_code", "" + Txt_taxCode.getText().toString());
                            j.put("address", "" + Txt_address.getText().toString());
                            j.put("phone", "" + Txt_phone.getText().toString());
                            j.put("bank_name", "" + Txt_bankname.getText().toString());
                            j.put("bank_account_number", "" + Txt_bankAccnumber.getText().toString());
                            // The request starts inside the constructor; the reply is handled in
                            // UpdateInvoiceDetails.getResult.
                            new UpdateInvoiceDetails("type=update_passenger_invoice_details", j);
                        } else
                            alert_view(InvoiceDetailsAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
                    } catch (Exception e) {
                        // A JSONException from put or any other failure is only printed, so the
                        // tap has no visible effect.
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            // Loads the saved details as soon as the screen opens; when offline, only an alert is
            // shown and the form stays empty.
            if (TaxiUtil.isOnline(this)) {
                JSONObject j = new JSONObject();
                j.put("passenger_id", SessionSave.getSession("Id", this));
                new GetInvoiceDetail("type=get_passenger_invoice_details", j);
            } else
                alert_view(this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_internet_connection), "" + getResources().getString(R.string.ok), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setScreen() {
        // Called only after all six values were checked as non-empty, so none of them is null
        // here.
        Txt_companyName.setText("" + c_name);
        Txt_taxCode.setText("" + tax_code);
        Txt_phone.setText("" + phone);
        Txt_address.setText("" + address);
        Txt_bankAccnumber.setText("" + bank_acc);
        Txt_bankname.setText("" + bank_name);
    }

    /* On Click Events */
    public void ClickMethod(View v) {
        Intent i;
        // Dispatches slide-menu and button taps by view id. Most cases start the target screen,
        // finish this one and play the left slide-in transition.
        switch (v.getId()) {
            case R.id.menu_home_lay: // Home Menu
                showLoading(InvoiceDetailsAct.this);
                // A non-empty trip_id in the session means a trip is in progress, so OngoingTrip
                // opens. Otherwise this screen just finishes and returns to the one beneath it.
                if (!SessionSave.getSession("trip_id", this).equals("")) {
                    i = new Intent(this, OngoingTrip.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                } else {
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                }
                break;

            case R.id.menu_gettaxi: // Menu get Taxi
                // Unlike Home, this case does not finish the current screen, and with no trip it
                // shows an alert instead of navigating.
                if (!SessionSave.getSession("trip_id", this).equals("")) {
                    i = new Intent(this, OngoingTrip.class);
                    i.setFlags(810123264);
                    startActivity(i);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                } else
                    alert_view(this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.no_going_trip), "" + getResources().getString(R.string.ok), "");
                break;

            case R.id.menu_history:
                i = new Intent(this, TripHistoryAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_order_list:
                // The menu is closed first; the 500 ms delay then passes before the login check
                // and the switch to OrderListAct.
                menu.toggle();
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // An empty session "Id" means no logged-in passenger, so only the
                        // please-login toast is shown and the screen stays.
                        if (!SessionSave.getSession("Id", InvoiceDetailsAct.this).equalsIgnoreCase("")) {
                            Intent i;
                            i = new Intent(InvoiceDetailsAct.this, OrderListAct.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                            finish();
                        } else
                            ShowToast(InvoiceDetailsAct.this, getResources().getString(R.string.please_login));
                    }
                }, 500);
                break;

            case R.id.menu_payment:
                i = new Intent(this, PaymentOptionsAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_wallet:
                i = new Intent(this, WalletAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_me:
                i = new Intent(this, ProfileAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_favourites:
                i = new Intent(this, FavouritesAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_fare:
                i = new Intent(this, FareAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_invite:
                i = new Intent(this, InviteFriendAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_settings:
                i = new Intent(this, Language.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.menu_invoice_lay:
                // Already on the invoice screen, so this only closes the menu.
                menu.toggle();
                break;

            case R.id.menu_about:
                i = new Intent(this, AboutAct.class);
                startActivity(i);
                finish();
                overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                break;

            case R.id.book_taxi:
                // Same flow as the Home case.
                showLoading(InvoiceDetailsAct.this);
                if (!SessionSave.getSession("trip_id", this).equals("")) {
                    i = new Intent(this, OngoingTrip.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                } else {
                    finish();
                    overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
                }
                break;
            case R.id.menu_logout:
                try {
                    menu.toggle();
                    // Any exception from toggling the menu or logging out is printed and otherwise
                    // ignored.
                    logout(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /* Get Invoice Details */
    private class GetInvoiceDetail implements APIResult {

        public GetInvoiceDetail(String url, JSONObject jsonObject) {
            // The request is sent from the constructor, with the caller's JSON as the body and
            // this object as the callback.
            new APIService_Volley_JSON_No_Progress(InvoiceDetailsAct.this, this, jsonObject, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            if (isSuccess) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A status other than 1 shows the server's message. A missing key or a
                    // non-JSON body throws, the exception is printed, and the form is left
                    // unchanged.
                    if (json.getInt("status") == 1) {
                        JSONObject json_detail = json.getJSONObject("data");
                        c_name = json_detail.getString("company_name");
                        tax_code = json_detail.getString("tax_code");
                        address = json_detail.getString("address");
                        phone = json_detail.getString("phone");
                        bank_acc = json_detail.getString("bank_account_number");
                        bank_name = json_detail.getString("bank_name");
                        // The form is filled only when all six values are non-empty. For example,
                        // if phone is "" and the other five are filled, every box stays blank even
                        // though the fields now hold the parsed values.
                        if (!c_name.equalsIgnoreCase("") && !tax_code.equalsIgnoreCase("") && !address.equalsIgnoreCase("") && !bank_name.equalsIgnoreCase("") && !bank_acc.equalsIgnoreCase("") && !phone.equalsIgnoreCase(""))
                            setScreen();
                    } else {
                        ShowToast(InvoiceDetailsAct.this, "" + json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                ShowToast(InvoiceDetailsAct.this, result);
        }
    }

    /* Update Invoice details */
    private class UpdateInvoiceDetails implements APIResult {

        public UpdateInvoiceDetails(String url, JSONObject json) {
            // Same request pattern as GetInvoiceDetail, targeting the update type.
            new APIService_Volley_JSON_No_Progress(InvoiceDetailsAct.this, this, json, false).execute(url);
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                // On success, the server message is toasted whatever the status is, and the form
                // is not reloaded. A reply without a message key throws into the catch, so nothing
                // is shown.
                if (isSuccess) {
                    JSONObject json = new JSONObject(result);
                    Toast.makeText(InvoiceDetailsAct.this, "" + json.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(InvoiceDetailsAct.this, "" + result.toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
