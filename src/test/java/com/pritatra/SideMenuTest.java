package com.pritatra;

import android.app.Activity;

import com.pritatra.util.SessionSave;

import org.robolectric.android.controller.ActivityController;

/** Opens screens the way a user does: the app's start, a service on the home screen, then a side-menu row. */
public abstract class SideMenuTest extends AppTest {

    /** The booking screen of the service that the home screen's tile picks. */
    static ActivityController<? extends Activity> booking(int serviceBtn) {
        SessionSave.tutorialChk(true, app());
        launch();
        HomeAct home = follow(HomeAct.class);
        // the home screen forwards to the G-Move booking screen first, which fixes the pickup
        ActivityController<BookTaxiAct> gMove = opened(BookTaxiAct.class);
        waitFor(() -> !SessionSave.getSession("PLAT", home).isEmpty());
        if (serviceBtn == R.id.btn_deliveryman) {
            return gMove;
        }
        home.findViewById(serviceBtn).performClick();
        Class<? extends Activity> next = serviceBtn == R.id.btn_support ? NewGHomeBookAct.class : BookTaxiAct.class;
        return opened(next);
    }

    static <T extends Activity> T fromMenu(Activity screen, int row, Class<T> type) {
        screen.findViewById(row).performClick();
        return follow(type);
    }

    static <T extends Activity> T fromMenu(int serviceBtn, int row, Class<T> type) {
        return fromMenu(booking(serviceBtn).get(), row, type);
    }
}
