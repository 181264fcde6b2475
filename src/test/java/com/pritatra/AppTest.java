package com.pritatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.util.SessionSave;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.UncheckedIOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs the app under Robolectric against the stand-in server (pritatra.server, set by the pom). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        int port = Integer.parseInt(System.getProperty("pritatra.server").replaceAll(".*:", ""));
        try {
            StandInServer.start(port);
        } catch (UncheckedIOException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw e;
            }
            // already running: one server serves every test class of this run
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: server replies come back on it. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as Android does. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(app(), type));
    }

    /** The next activity that the app started, or null. */
    static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class, and starts it. */
    static <T extends Activity> T follow(Class<T> type) {
        return opened(type).get();
    }

    /** Like follow, but keeps the controller so that the test can pause, resume or destroy the screen as Android would. */
    static <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = nextStarted();
            while (i != null && !i.getComponent().getClassName().equals(type.getName())) {
                i = nextStarted();
            }
            next[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup();
    }

    /** Launches the app from its launcher entry, as the home screen does. */
    static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Signs in as the seeded passenger through the sign-in screen. */
    static void signIn() {
        LoginAct login = start(LoginAct.class);
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText("0901234567");
        ((EditText) login.findViewById(R.id.login_password_edt)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> !SessionSave.getSession("Id", login).isEmpty());
    }

    /** The message of the newest dialog that the app showed (alert_view and the like). */
    static String alertMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message_text);
        return message == null ? null : message.getText().toString();
    }

    static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
