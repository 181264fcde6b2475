/*
 * Checks that the about, invite, profile and wallet screens show values stored in the session, and
 * that each screen has its header title and a sliding menu. The splash screen runs first so the
 * session's "About" text is filled, and signIn() supplies the passenger data that the later
 * screens display.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritatra.util.SessionSave;

import org.junit.Test;

public class InfoScreensTest extends AppTest {

    /**
     * Reads the text of a view by id; it throws ClassCastException if the id is not a TextView.
     */
    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * The menu check uses LaunchTest.findMenu, which searches the decor view tree depth first, so
     * the menu passes wherever it sits in the layout.
     */
    private static void assertScreen(Activity act, String title) {
        assertEquals(title, text(act, R.id.header_titleTxt));
        assertNotNull(LaunchTest.findMenu(act.getWindow().getDecorView()));
    }

    @Test
    public void aboutInviteProfileAndWalletShowTheSessionValues() {
        start(SplashAct.class);
        // The splash stores "About" asynchronously, so the test waits for a non-empty value before
        // opening the about screen.
        waitFor(() -> !SessionSave.getSession("About", app()).isEmpty());
        signIn();

        AboutAct about = start(AboutAct.class);
        assertScreen(about, "ABOUT");
        assertEquals("Book a taxi, send a parcel or get help at home, all from one app.", text(about, R.id.about_txt));

        InviteFriendAct invite = start(InviteFriendAct.class);
        assertScreen(invite, "INVITE FRIENDS");
        String message = "Ride and get help at home with one app. Sign up with my code and we both get credit.";
        assertEquals(message, text(invite, R.id.invite_msg_txt));
        assertEquals("MINH25", text(invite, R.id.invite_code_txt));
        invite.findViewById(R.id.invite_share_btn).performClick();
        // The started intent carries the real send intent under EXTRA_INTENT, as a chooser does,
        // so the asserts read that inner intent and not the one that was started.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the message, one space, then the code, giving "... both get credit.
        // MINH25".
        assertEquals(message + " MINH25", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Try this app", share.getStringExtra(Intent.EXTRA_SUBJECT));

        ProfileAct profile = start(ProfileAct.class);
        assertScreen(profile, "PROFILE");
        assertEquals("Minh Nguyen", text(profile, R.id.profile_name_txt));
        assertEquals("minh.nguyen@example.com", text(profile, R.id.profile_email_txt));
        assertEquals("+84 0901234567", text(profile, R.id.profile_phone_txt));
        // A signed-in passenger gets no sign-in button; GONE also frees the button's layout space.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_signin_btn).getVisibility());

        WalletAct wallet = start(WalletAct.class);
        assertScreen(wallet, "WALLET");
        assertEquals("VND 50000", text(wallet, R.id.wallet_amount_txt));
    }
}
