/*
 * Tests the start-up paths. A first run goes from splash to the tutorial pager; backing out of the
 * tutorial leads to home and then to the booking screen with its menu. Once tutorialChk(true) is
 * stored, later runs go straight to home. findMenu is shared with other tests for locating the
 * sliding menu.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;

import org.junit.Test;

public class LaunchTest extends AppTest {

    /**
     * Depth-first search returning the first SlidingMenu in the tree, or null if there is none. A
     * view is checked before its children, and sibling order decides which menu wins if there are
     * several.
     */
    static SlidingMenu findMenu(View view) {
        if (view instanceof SlidingMenu) {
            return (SlidingMenu) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SlidingMenu menu = findMenu(((ViewGroup) view).getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }

    @Test
    public void firstRunShowsTheTutorialThenTheBookingScreenWithItsMenu() {
        Activity splash = launch();
        assertEquals(SplashAct.class, splash.getClass());
        DemoPager demo = follow(DemoPager.class);
        assertEquals("en", SessionSave.getSession("Lang", demo));
        // The splash has already stored model details by the time the tutorial shows.
        assertFalse(SessionSave.getSession("model_details", demo).isEmpty());
        // Backing out of the tutorial is what leads on to home and then to booking.
        demo.onBackPressed();
        follow(HomeAct.class);
        BookTaxiAct book = follow(BookTaxiAct.class);
        SlidingMenu menu = findMenu(book.getWindow().getDecorView());
        assertFalse(menu.isMenuShowing());
        // The header's left icon opens the menu.
        book.findViewById(R.id.leftIconTxt).performClick();
        assertTrue(menu.isMenuShowing());
    }

    @Test
    public void laterRunsGoStraightToHome() {
        SessionSave.tutorialChk(true, app());
        launch();
        follow(HomeAct.class);
    }
}
