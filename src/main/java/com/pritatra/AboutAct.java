/*
 * Displays the HTML about text saved under session key "About", below the side menu and header
 * that BookTaxiAct.attachMenu builds. While it lives, the screen is registered in the shared
 * activity list and globals. Back closes an open menu first, and only then returns to booking.
 */
package com.pritatra;

import android.app.Activity;
import android.text.Html;
import android.widget.TextView;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

/**
 * Shows the about text that the core config saved in the session.
 */
public class AboutAct extends MainActivity {
    public static Activity mAbout;
    private SlidingMenu menu;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.about_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mAbout = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "AboutAct";
        // Added here and removed in onDestroy, so the shared list holds only screens that are
        // still alive.
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.about_contain, getString(R.string.menu_about));
    }

    @Override
    public void Initialize() {
        ((TextView) findViewById(R.id.about_txt)).setText(Html.fromHtml(SessionSave.getSession("About", this)));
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
