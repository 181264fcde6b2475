/*
 * Tests the sliding side menu. The header icon toggles it. Picking a row finishes the current
 * screen and opens the chosen one, with that row highlighted in the new screen's menu; this also
 * holds on the language screen, which has its own handler. Logout clears the passenger but keeps
 * the language, and leads to home with its sign-in button.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.SessionSave;

import org.junit.Test;

public class MenuTest extends AppTest {

    private static SlidingMenu menu(Activity act) {
        return LaunchTest.findMenu(act.getWindow().getDecorView());
    }

    /**
     * The menu is opened before the row is clicked, and the row is found inside the menu view
     * rather than in the activity.
     */
    private static void clickRow(Activity act, int row) {
        act.findViewById(R.id.leftIconTxt).performClick();
        menu(act).findViewById(row).performClick();
    }

    @Test
    public void headerIconOpensAndClosesTheMenu() {
        AboutAct about = start(AboutAct.class);
        SlidingMenu menu = menu(about);
        about.findViewById(R.id.leftIconTxt).performClick();
        assertTrue(menu.isMenuShowing());
        about.findViewById(R.id.leftIconTxt).performClick();
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void aRowOpensItsScreenWithItsRowHighlighted() {
        AboutAct about = start(AboutAct.class);
        clickRow(about, R.id.menu_wallet);
        assertTrue(about.isFinishing());
        WalletAct wallet = follow(WalletAct.class);
        // Each screen highlights only its own row in white: wallet's menu marks wallet, the
        // finishing about screen's menu still marks about, and wallet's about row is another
        // colour.
        assertEquals(Color.WHITE, ((TextView) menu(wallet).findViewById(R.id.menu_wallet_text)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) menu(about).findViewById(R.id.menu_aboutTxt)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) menu(wallet).findViewById(R.id.menu_aboutTxt)).getCurrentTextColor());
    }

    @Test
    public void aRowOfAScreenWithItsOwnHandlerOpensItsScreen() {
        Language lang = start(Language.class);
        clickRow(lang, R.id.menu_about);
        assertTrue(lang.isFinishing());
        follow(AboutAct.class);
    }

    @Test
    public void logoutClearsTheSessionAndShowsSignIn() {
        // The language is stored before sign-in, so the check after logout shows that logout keeps
        // it.
        SessionSave.saveSession("Lang", "en", app());
        signIn();
        ProfileAct profile = start(ProfileAct.class);
        clickRow(profile, R.id.menu_logout);
        assertEquals("", SessionSave.getSession("Id", profile));
        assertEquals("en", SessionSave.getSession("Lang", profile));
        // Logout may start several screens; started intents are skipped until HomeAct's, so the
        // loop relies on HomeAct being among them.
        Intent next = nextStarted();
        while (!next.getComponent().getClassName().equals(HomeAct.class.getName())) {
            next = nextStarted();
        }
        // Home is built from the captured intent, so the sign-in button reflects the logged-out
        // session.
        HomeAct home = start(next);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_signin).getVisibility());
    }
}
