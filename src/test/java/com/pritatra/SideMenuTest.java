package com.pritatra;

import android.app.Activity;

import com.pritatra.util.SessionSave;

/** Opens screens the way a user does: the app's start, a service on the home screen, then a side-menu row. */
public abstract class SideMenuTest extends AppTest {

    static Activity booking(int serviceBtn) {
        SessionSave.tutorialChk(true, app());
        launch();
        follow(HomeAct.class).findViewById(serviceBtn).performClick();
        Class<? extends Activity> next = serviceBtn == R.id.btn_support ? NewGHomeBookAct.class : BookTaxiAct.class;
        return follow(next);
    }

    static <T extends Activity> T fromMenu(Activity screen, int row, Class<T> type) {
        screen.findViewById(row).performClick();
        return follow(type);
    }

    static <T extends Activity> T fromMenu(int serviceBtn, int row, Class<T> type) {
        return fromMenu(booking(serviceBtn), row, type);
    }
}
