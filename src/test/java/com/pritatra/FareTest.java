/*
 * Drives the fare screen and a second fare layout through Robolectric, using the side-menu helpers
 * of SideMenuTest. One test opens the fare screen from the taxi menu, waits for its model tiles
 * and checks the fare panel before and after a tile tap. Another cuts the network and holds
 * background tasks so that the reply arrives off the main thread. The last checks only the new
 * fare screen's title text, and the two text overloads read a TextView's text from an activity or
 * from any view.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FareTest extends SideMenuTest {

    /**
     * Finds the view by id in the activity's window and returns its text as a String; the cast
     * fails if that id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void fareShowsTheModelsOfTheServiceAndTheFaresOfTheTappedOne() {
        FareAct fare = fromMenu(R.id.btn_taxi, R.id.menu_fare, FareAct.class);
        ViewGroup tiles = (ViewGroup) fare.findViewById(R.id.f_all_cars_dynamic_lay_default);
        // Three tiles for the taxi service; the fare panel starts with the first tile's base fare,
        // then follows the tile tapped, here the second.
        waitFor(() -> tiles.getChildCount() == 3);
        assertEquals("VND 12000", text(fare, R.id.basefareTxt));
        tiles.getChildAt(1).findViewById(R.id.f_id_models_inflate_lay).performClick();
        assertEquals("Taxi 7 seats", text(tiles.getChildAt(1), R.id.f_txt_model_name));
        assertEquals("VND 15000", text(fare, R.id.basefareTxt));
        assertEquals("VND 25000", text(fare, R.id.minfareTxt));
        assertEquals("VND 13000", text(fare, R.id.belowfareTxt));
        assertEquals("VND 11000", text(fare, R.id.abovefareTxt));
        assertEquals("VND 20000", text(fare, R.id.cancelfareTxt));
        assertEquals("10%", text(fare, R.id.nightfareTxt));
        assertEquals("5%", text(fare, R.id.evefareTxt));
        // The below-distance label joins the localised R.string.below, a space and "10 KM".
        assertEquals(fare.getString(R.string.below) + " 10 KM", text(fare, R.id.belowkm));
    }

    @Test
    public void offlineTheFareScreenShowsTheFailureToast() throws Exception {
        Activity booking = booking(R.id.btn_deliveryman).get();
        // With no active network info the device counts as offline for the rest of the test.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted from now on is only queued in held instead of running.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        FareAct fare = fromMenu(booking, R.id.menu_fare, FareAct.class);
        // One second of main-looper time lets the screen finish laying out and submit its request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the reply of the request comes once the screen is laid out, on a worker thread
        for (Runnable task : held) {
            // Each held task runs on its own thread and is joined before the next starts, so all
            // replies are done, one at a time, before the toast is read.
            Thread worker = new Thread(task);
            worker.start();
            worker.join();
        }
        assertEquals(fare.getString(R.string.check_internet_connection), latestToast());
    }

    @Test
    public void newFareScreenShowsItsLayout() {
        NewFareActivity screen = start(NewFareActivity.class);
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // The content frame's first child is the inflated layout, and its first child is the title
        // TextView.
        assertEquals(screen.getString(R.string.fare_txt), ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString());
    }

    static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
