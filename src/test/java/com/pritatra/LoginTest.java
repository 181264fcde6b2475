/*
 * Tests passenger login and password reset. openFromProfile reaches login through the profile
 * screen's sign-in button, and type() fills the phone and password and presses login. A successful
 * login finishes the screen and stores the passenger's fields in the session. A rejected one shows
 * a message and leaves the session Id empty. Reset finishes only after the server accepts the
 * phone, and shows alerts otherwise.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.pritatra.util.SessionSave;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * Going through the profile's sign-in button also covers the step from profile to login, not
     * just the login screen itself.
     */
    private static LoginAct openFromProfile() {
        ProfileAct profile = start(ProfileAct.class);
        profile.findViewById(R.id.profile_signin_btn).performClick();
        return follow(LoginAct.class);
    }

    private static void type(LoginAct login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password_edt)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void knownPhoneAndPasswordStoreThePassenger() {
        LoginAct login = openFromProfile();
        type(login, "0901234567", "123456");
        // The login reply arrives asynchronously and the screen finishes itself on success, so the
        // test waits for that before reading the toast and the session.
        waitFor(login::isFinishing);
        assertEquals("Welcome back, Minh", latestToast());
        // Pairs of session key and expected value; the key doubles as the assertion message, so a
        // failure names the field. The country code "+84" is stored apart from the phone.
        String[][] expected = {{"Id", "25"}, {"FName", "Minh"}, {"Lname", "Nguyen"}, {"Email", "minh.nguyen@example.com"},
                {"Phone", "0901234567"}, {"CountyCode", "+84"}, {"country_name", "Vietnam"}};
        for (String[] e : expected) {
            // The lookup uses login, which is finishing by now; the values are written to the
            // session before that check.
            assertEquals(e[0], e[1], SessionSave.getSession(e[0], login));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyPhoneTheValidation() {
        LoginAct login = openFromProfile();
        type(login, "", "123456");
        // Checked without waiting, so the empty phone is rejected on the click itself, before any
        // request is made.
        assertEquals("Please enter the phone number.", latestToast());
        type(login, "0901234567", "wrong");
        // The server's own wording is shown, the screen stays open and no Id is stored.
        waitFor(() -> "The password is incorrect".equals(latestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SessionSave.getSession("Id", login));
    }

    @Test
    public void forgotPasswordSendsTheServersMessageAndCloses() {
        LoginAct login = start(LoginAct.class);
        login.findViewById(R.id.login_forgot_txt).performClick();
        ResetPasswordAct reset = follow(ResetPasswordAct.class);
        ((EditText) reset.findViewById(R.id.mobileEdt)).setText("0901234567");
        reset.findViewById(R.id.submitBtn).performClick();
        waitFor(reset::isFinishing);
        // The server's masked email comes back in the toast.
        assertEquals("Password reset instructions have been sent to m***@example.com", latestToast());
    }

    @Test
    public void forgotPasswordKeepsTheScreenForAnUnknownOrEmptyPhone() {
        ResetPasswordAct reset = start(ResetPasswordAct.class);
        reset.findViewById(R.id.submitBtn).performClick();
        // An empty phone gets an alert dialog rather than a toast, and so does an unknown number
        // after the reply; in both cases the screen stays open.
        assertEquals("Please fill in this field.", alertMessage());
        ((EditText) reset.findViewById(R.id.mobileEdt)).setText("0999999999");
        reset.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> "This phone number is not registered".equals(alertMessage()));
        assertFalse(reset.isFinishing());
    }
}
