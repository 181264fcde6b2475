/*
 * Tests the booking screen's pickup field and company list. @Before grants fine location, sets the
 * last known GPS fix to 10.7725, 106.6980 near the market, and marks the tutorial as seen, so
 * open() can follow launch to home and then booking. One test turns the platform geocoder off and
 * expects the market address and two nearby companies. The other keeps the shadow geocoder, which
 * finds no address, so the pickup shows coordinates, then feeds a canned address through an
 * Address_s lookup.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pritatra.util.Address_s;
import com.pritatra.util.SessionSave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

public class MainScreenTest extends AppTest {

    @Before
    public void atBenThanhMarket() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.7725);
        here.setLongitude(106.6980);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // With the tutorial flag set, launch skips the tutorial, which open() depends on.
        SessionSave.tutorialChk(true, app());
    }

    private static BookTaxiAct open() {
        launch();
        follow(HomeAct.class);
        return follow(BookTaxiAct.class);
    }

    @Test
    public void pickupShowsTheAddressOfTheDeviceAndTheCompaniesNearIt() {
        // With Geocoder.isPresent() false, the pickup still gets the market address, so that text
        // comes from a path other than the platform geocoder.
        ShadowGeocoder.setIsPresent(false);
        BookTaxiAct book = open();
        TextView pickup = (TextView) book.findViewById(R.id.pickup_edt);
        waitFor(() -> pickup.getText().toString().startsWith("Ben Thanh Market, Le Loi, District 1"));
        assertEquals("10.7725", SessionSave.getSession("PLAT", book));
        // The stored text is Java's shortest form of the double: 106.6980 becomes "106.698", while
        // 10.7725 stays "10.7725".
        assertEquals("106.698", SessionSave.getSession("PLNG", book));

        ListView list = (ListView) book.findViewById(R.id.company_list);
        // The company list fills separately from the pickup. The test waits for exactly two rows,
        // then checks that the pickup still holds the address after the list has loaded.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(pickup.getText().toString().startsWith("Ben Thanh Market"));
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Saigon Star Services", text(row, R.id.tv_company_name));
        assertEquals("VND 15000", text(row, R.id.tv_comapny_estmate_fare));
        assertEquals("Trip fee: VND 15000", text(row, R.id.tv_company_trip_fee));
        assertEquals("COD fee: VND 10000", text(row, R.id.tv_company_cod_fee));
        assertEquals("Total distance: 0.2", text(row, R.id.tv_company_total_book_distance));
        // The rating image must be built from the star5 resource, which the shadow drawable
        // records.
        assertEquals(R.drawable.star5, shadowOf(((ImageView) row.findViewById(R.id.img_company_rating)).getDrawable()).getCreatedFromResId());
        assertEquals("River City Movers", text(list.getAdapter().getView(1, null, list), R.id.tv_company_name));
    }

    @Test
    public void pickupWithNoAddressFoundShowsTheCoordinatesAndAFoundOneAllItsLines() throws Exception {
        BookTaxiAct book = open();
        TextView pickup = (TextView) book.findViewById(R.id.pickup_edt);
        // The shadow geocoder returns no addresses by default, so the pickup falls back to
        // six-decimal coordinates, such as 10.7725 shown as "10.772500".
        waitFor(() -> pickup.getText().toString().equals("10.772500, 106.698000"));

        Address found = new Address(Locale.US);
        found.setAddressLine(0, "Ben Thanh Market");
        found.setAddressLine(1, "Le Loi, District 1");
        Address_s lookup = new Address_s(book, new LatLng(10.7725, 106.698));
        // Address_s keeps its Geocoder in the private field "geocoder", and reflection reaches it
        // to give the shadow a canned result; renaming that field breaks this test.
        Field geocoder = Address_s.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        shadowOf((Geocoder) geocoder.get(lookup)).setFromLocation(Collections.singletonList(found));
        lookup.execute();
        // The two address lines are joined with ", ", giving the expected single line.
        waitFor(() -> pickup.getText().toString().equals("Ben Thanh Market, Le Loi, District 1"));
    }

    /**
     * Takes a row view rather than an activity, so adapter rows can be read before they are
     * attached.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
