/*
 * Shows the referral balance stored under the session key RefAmount, prefixed by the session
 * Currency. The value is read once, in Initialize. Back closes the sliding menu if it is open, and
 * otherwise returns to booking.
 */
package com.pritatra;

import android.app.Activity;
import android.widget.TextView;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

/**
 * Shows the passenger's referral balance in the site currency.
 */
public class WalletAct extends MainActivity {
    /**
     * Static reference to the live instance, set in priorChanges.
     */
    public static Activity mWalletAct;
    private SlidingMenu menu;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.wallet_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mWalletAct = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "WalletAct";
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.wallet_contain, getString(R.string.scr_wallet));
    }

    @Override
    public void Initialize() {
        // A missing amount shows as "0": Currency "USD" with no RefAmount displays "USD 0".
        String amount = SessionSave.getSession("RefAmount", this);
        ((TextView) findViewById(R.id.wallet_amount_txt)).setText(SessionSave.getSession("Currency", this) + " " + (amount.equals("") ? "0" : amount));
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
