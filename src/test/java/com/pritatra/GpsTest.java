/*
 * Checks that the app's location alert follows the GPS provider state, driven through
 * Robolectric's shadow LocationManager. gps() flips the provider and announces the change, and the
 * test asserts that the alert appears when GPS goes off and closes again when it comes back on.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

public class GpsTest extends AppTest {

    /**
     * Sets the GPS provider state and sends PROVIDERS_CHANGED_ACTION. Broadcasts are delivered on
     * the main looper, so it must be idled before returning, or the assertions would still see the
     * dialog in its old state.
     */
    private static void gps(boolean on) {
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsOffShowsTheAlertAndGpsOnDismissesIt() {
        start(AboutAct.class);
        gps(false);
        assertEquals("GPS is turned off. Please turn on location services.", alertMessage());
        // A reference to this exact dialog is kept, so the final check is on the same alert and
        // not on whatever dialog is latest by then.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        gps(true);
        assertFalse(alert.isShowing());
    }
}
