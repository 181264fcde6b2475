/*
 * Shows the passenger's profile from values stored in the session. The values are re-read in
 * onResume, so changes saved while another screen was on top appear on return. The sign-in button
 * opens LoginAct and is visible only while the session "Id" is empty. Back closes the sliding menu
 * if it is open, and otherwise returns to booking.
 */
package com.pritatra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

/**
 * Shows the signed-in passenger's names, email and phone; signed out, it offers the sign-in.
 */
public class ProfileAct extends MainActivity {
    /**
     * Static reference to the live instance, set in priorChanges so other code can reach this
     * screen.
     */
    public static Activity mProfile;
    private SlidingMenu menu;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.profile_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mProfile = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "ProfileAct";
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.profile_contain, getString(R.string.scr_profile));
    }

    @Override
    public void Initialize() {
        findViewById(R.id.profile_signin_btn).setOnClickListener(v -> startActivity(new Intent(this, LoginAct.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Joins first and last name with a space and trims, so a missing last name leaves no
        // trailing space; "Ann" and "" give "Ann".
        String name = (SessionSave.getSession("FName", this) + " " + SessionSave.getSession("Lname", this)).trim();
        ((TextView) findViewById(R.id.profile_name_txt)).setText(name);
        ((TextView) findViewById(R.id.profile_email_txt)).setText(SessionSave.getSession("Email", this));
        ((TextView) findViewById(R.id.profile_phone_txt)).setText((SessionSave.getSession("CountyCode", this) + " " + SessionSave.getSession("Phone", this)).trim());
        // An empty "Id" is taken as signed out: the button shows; any stored id hides it.
        findViewById(R.id.profile_signin_btn).setVisibility(SessionSave.getSession("Id", this).equals("") ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            BookTaxiAct.backToBooking(this);
        }
    }
}
