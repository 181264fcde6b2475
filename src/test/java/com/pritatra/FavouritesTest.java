/*
 * Exercises the favourites list reached from a booking screen's side menu: how each saved place is
 * shown, and what its Book button and its edit screen do. openFavourites waits for the list to
 * hold at least three rows, row finds one by its pickup text, and icon reads which drawable
 * resource a row's image came from. The tests sign in first, then move between screens with the
 * inherited follow and opened helpers, pausing or destroying the booking screen as each flow
 * requires. The last test adds a favourite over HTTP first, so the list includes a place with
 * blank coordinates.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FavouritesTest extends SideMenuTest {

    static FavouritesAct openFavourites(Activity booking) {
        FavouritesAct favourites = fromMenu(booking, R.id.menu_favourites, FavouritesAct.class);
        // The three places the tests look up must all be loaded before any row is searched.
        waitFor(() -> ((ListView) favourites.findViewById(R.id.fav_list)).getAdapter().getCount() >= 3);
        return favourites;
    }

    /** The row of the favourite whose pickup text contains the place. */
    static View row(FavouritesAct favourites, String place) {
        ListView list = (ListView) favourites.findViewById(R.id.fav_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row on each call, so the returned
            // row is a new one rather than the row shown on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.placeTxt).contains(place)) {
                return row;
            }
        }
        // No row matches, so the failure message is the place that was searched for.
        throw new AssertionError(place);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Robolectric's shadow records the resource id each drawable was created from, which the
        // tests compare with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.place_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouritesAreListedWithTheirTypeAndBookAgainFillsTheBookingScreen() {
        signIn();
        ActivityController<? extends Activity> booking = booking(R.id.btn_deliveryman);
        FavouritesAct favourites = openFavourites(booking.get());
        // The booking screen is torn down before Book is tapped, so the flow must reach a new
        // booking screen through HomeAct.
        booking.pause().stop().destroy();
        View home = row(favourites, "War Remnants Museum"), office = row(favourites, "Bitexco Financial Tower");
        View customer = row(favourites, "Tan Dinh Church");
        assertEquals(R.drawable.fav_home, icon(home));
        assertEquals(R.drawable.fav_office, icon(office));
        // Home, office and customer favourites each get their own icon; the customer type also
        // shows its label at the end of the type text.
        assertEquals(R.drawable.ic_account_grey, icon(customer));
        assertTrue(text(customer, R.id.placeType).endsWith(favourites.getString(R.string.fav_customer)));
        assertTrue(text(office, R.id.drop_placeTxt).contains("Tan Son Nhat Airport"));

        // Book finishes the list and goes through the home screen to the taxi booking screen,
        // which gets the office favourite's full pickup and drop addresses.
        office.findViewById(R.id.BookBtn).performClick();
        assertTrue(favourites.isFinishing());
        follow(HomeAct.class);
        View again = follow(BookTaxiAct.class).getWindow().getDecorView();
        assertEquals("Bitexco Financial Tower, 2 Hai Trieu, District 1, Ho Chi Minh City, Vietnam", text(again, R.id.pickup_edt));
        assertEquals("Tan Son Nhat Airport, Truong Son, Tan Binh District, Ho Chi Minh City, Vietnam", text(again, R.id.drop_edt));
    }

    @Test
    public void gHomeAsksForItemAndContactThenBooksAFavouriteWithoutDrop() {
        signIn();
        ActivityController<? extends Activity> booking = booking(R.id.btn_support);
        FavouritesAct favourites = openFavourites(booking.get());
        // Paused, not destroyed: this screen is resumed later and must receive the chosen
        // favourite.
        booking.pause();
        row(favourites, "War Remnants Museum").findViewById(R.id.BookBtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Confirming the empty form shows that the item description is checked first, then the
        // contact once the description is filled.
        ask.findViewById(R.id.button_success).performClick();
        assertEquals(favourites.getString(R.string.item_desc_required), alertMessage());
        ((EditText) ask.findViewById(R.id.forgotmail)).setText("Dinner for four");
        ask.findViewById(R.id.button_success).performClick();
        assertEquals(favourites.getString(R.string.req_contact), alertMessage());
        ((EditText) ask.findViewById(R.id.edt_additional_name)).setText("Lan");
        ((EditText) ask.findViewById(R.id.edt_additional_ph)).setText("0933000999");
        ask.findViewById(R.id.button_success).performClick();
        // With description and contact given, the list closes and the resumed booking screen shows
        // the museum address and the contact name.
        assertTrue(favourites.isFinishing());
        booking.resume();
        assertEquals("War Remnants Museum, 28 Vo Van Tan, District 3, Ho Chi Minh City, Vietnam", text(booking.get().getWindow().getDecorView(), R.id.ed_home_service_location));
        assertEquals("Lan", text(booking.get().getWindow().getDecorView(), R.id.edt_additional_name));
    }

    @Test
    public void aPlaceOpensItsEditScreenWhereASaveIsStored() {
        signIn();
        ActivityController<? extends Activity> booking = booking(R.id.btn_deliveryman);
        booking.get().findViewById(R.id.menu_favourites).performClick();
        ActivityController<FavouritesAct> favourites = opened(FavouritesAct.class);
        waitFor(() -> ((ListView) favourites.get().findViewById(R.id.fav_list)).getAdapter().getCount() >= 3);
        // nanoTime makes the notes differ from any saved in an earlier run, so the final check can
        // only pass on this save.
        String notes = "Ring twice " + System.nanoTime();
        row(favourites.get(), "Tan Dinh Church").findViewById(R.id.placelay).performClick();
        // The list is paused while the edit screen is in front and resumed after the save, as on a
        // device.
        favourites.pause();
        EditFavouriteAct edit = follow(EditFavouriteAct.class);
        assertEquals("Mum", ((EditText) edit.findViewById(R.id.edit_fav_name_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_fav_notes_edt)).setText(notes);
        edit.findViewById(R.id.edit_fav_save_btn).performClick();
        waitFor(edit::isFinishing);
        favourites.resume();
        // The reload after the save may finish later, so each attempt reopens the edit screen
        // until it shows the new notes.
        waitFor(() -> {
            row(favourites.get(), "Tan Dinh Church").findViewById(R.id.placelay).performClick();
            EditFavouriteAct again = follow(EditFavouriteAct.class);
            return notes.equals(((EditText) again.findViewById(R.id.edit_fav_notes_edt)).getText().toString());
        });
    }

    @Test
    public void aFavouriteWithoutPickupCoordinatesFallsBackToTheHomeScreen() throws Exception {
        // Adds a favourite of passenger 25 directly on the server, with an empty favourite_id, a
        // typed place and blank latitude and longitude.
        HttpURLConnection save = (HttpURLConnection) new URL(System.getProperty("pritatra.server")
                + "/api/index.php?type=edit_favourite").openConnection();
        save.setDoOutput(true);
        save.getOutputStream().write(("{\"passenger_id\": \"25\", \"favourite_id\": \"\", \"place\": \"Typed address\","
                + " \"latitude\": \"\", \"longitude\": \"\", \"place_type\": \"2\"}").getBytes(StandardCharsets.UTF_8));
        // The reply must confirm the addition before the app is expected to list it.
        assertTrue(new String(save.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Favourite added"));
        signIn();
        FavouritesAct favourites = openFavourites(booking(R.id.btn_deliveryman).get());
        // Without pickup coordinates the list still closes, but the app lands on the home screen
        // instead of a booking screen.
        row(favourites, "Typed address").findViewById(R.id.BookBtn).performClick();
        assertTrue(favourites.isFinishing());
        follow(HomeAct.class);
    }
}
