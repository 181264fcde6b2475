/*
 * Displays the invite message and referral code saved in the session ("TellfrdMsg", "RefCode") and
 * sends them as plain text through the system chooser. It shares the side menu, the TaxiUtil
 * registration and the back handling of the other menu screens.
 */
package com.pritatra;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

/**
 * Shows the share message and the passenger's referral code, and shares both through any app.
 */
public class InviteFriendAct extends MainActivity {
    public static Activity mInviteAct;
    private SlidingMenu menu;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.invite_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mInviteAct = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "InviteFriendAct";
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.invite_contain, getString(R.string.scr_invite_title));
    }

    @Override
    public void Initialize() {
        final String message = SessionSave.getSession("TellfrdMsg", this);
        final String code = SessionSave.getSession("RefCode", this);
        ((TextView) findViewById(R.id.invite_msg_txt)).setText(message);
        ((TextView) findViewById(R.id.invite_code_txt)).setText(code);
        findViewById(R.id.invite_share_btn).setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // The subject is a separate session value, "ShaerMsg", not the body text.
            share.putExtra(Intent.EXTRA_SUBJECT, SessionSave.getSession("ShaerMsg", this));
            // Message and code joined by a space; trim drops the space when either is empty, so ""
            // and "AB12" gives "AB12".
            share.putExtra(Intent.EXTRA_TEXT, (message + " " + code).trim());
            // createChooser shows the app picker each time instead of a remembered default.
            startActivity(Intent.createChooser(share, getString(R.string.scr_share)));
        });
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
