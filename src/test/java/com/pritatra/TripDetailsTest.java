/*
 * Tests the trip details screen, reached from a past-trip row of trip history or opened directly
 * with a trip id and service type. loaded waits for the screen's trip fields and, when asked, for
 * a given count of invoice rows; open signs in and starts the screen with those two extras. page
 * reads the URL the invoice web view last loaded and downloads it, so the tests check the invoice
 * HTML itself. The tests cover the fields shown per service type, invoice rows, the invoice
 * download and a trip without invoices.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TripDetailsTest extends AppTest {

    static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Waits until the trip's details and its invoice rows (under the list's title) have come back. */
    static TripDetailsAct loaded(TripDetailsAct act, int invoices) {
        LinearLayout receipts = act.findViewById(R.id.liner_receipt_area);
        // The job reference appearing marks the details as loaded; with a title above the rows,
        // one invoice means two children, and 0 skips the row check entirely.
        waitFor(() -> text(act, R.id.jobref).length() > 0 && (invoices == 0 || receipts.getChildCount() == invoices + 1));
        return act;
    }

    static TripDetailsAct open(String tripId, String serviceType) {
        signIn();
        Intent i = new Intent(app(), TripDetailsAct.class).putExtra("Tripid", tripId).putExtra("ServiceType", serviceType);
        // Waits for the details only, since 0 skips the invoice count.
        return loaded(start(i), 0);
    }

    /** The invoice page the download screen shows, as the server sends it. */
    static String page(DownLoadInvoiceAct act) throws Exception {
        String url = shadowOf((WebView) act.findViewById(R.id.webViewInvoice)).getLastLoadedUrl();
        // Fetches the page again from its URL and decodes it as UTF-8; a failed connection throws
        // out of the test.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aPastTripShowsItsDetailsRatingAndInvoicesWhichOpenTheInvoicePage() throws Exception {
        TripHistoryAct history = TripHistoryTest.openHistory();
        ListView list = history.findViewById(R.id.summarylist);
        history.findViewById(R.id.txt_past_booking).performClick();
        history.findViewById(R.id.summaryBtn).performClick();
        // In month mode past bookings list 1002 then 1001, so position 1 below is trip 1001.
        waitFor(() -> TripHistoryTest.shown(list).equals("1002,1001"));
        TripHistoryTest.item(list, 1).findViewById(R.id.item_lay).performClick();

        TripDetailsAct act = loaded(follow(TripDetailsAct.class), 1);
        assertEquals("1001", text(act, R.id.jobref));
        assertEquals("Tran Van An", text(act, R.id.drivernameTxt));
        assertTrue(text(act, R.id.place).startsWith("War Remnants Museum"));
        assertTrue(text(act, R.id.dropplace).startsWith("Tan Son Nhat Airport"));
        assertEquals(app().getString(R.string.t_droploc), text(act, R.id.dropplaceTxt));
        // The rating image must be the drawable built from star5.
        assertEquals(R.drawable.star5, shadowOf(((ImageView) act.findViewById(R.id.rating)).getDrawable()).getCreatedFromResId());
        assertEquals("TRIP FARE", text(act, R.id.tv_invoice_item_name));

        // Tapping the invoice row and tapping the download button must each open the download
        // screen on the same invoice.
        act.findViewById(R.id.tv_invoice_item_name).performClick();
        assertTrue(page(follow(DownLoadInvoiceAct.class)).contains("Invoice #7001"));
        act.findViewById(R.id.downloadInvoiceBtn).performClick();
        DownLoadInvoiceAct download = follow(DownLoadInvoiceAct.class);
        assertEquals(app().getString(R.string.download_invoice).toUpperCase(), text(download, R.id.header_titleTxt));
        assertTrue(page(download).contains("Invoice #7001"));
    }

    @Test
    public void fieldsFollowTheServiceTypeAndATripWithoutInvoiceSaysSo() {
        // Service type 2 shows a delivery location, a COD amount and the order value row, but no
        // service fee row.
        TripDetailsAct delivery = loaded(open("1003", "2"), 1);
        assertEquals(app().getString(R.string.delivry_loc), text(delivery, R.id.dropplaceTxt));
        assertTrue(text(delivery, R.id.codamout).endsWith(" 150000"));
        assertTrue(delivery.findViewById(R.id.linear_order_value).isShown());
        assertFalse(delivery.findViewById(R.id.linear_pritatra_service_fee).isShown());

        // Trip 1004's single invoice row reads the cancel-booking label plus " Cancellation fee",
        // upper-cased.
        TripDetailsAct cancelled = loaded(start(new Intent(app(), TripDetailsAct.class)
                .putExtra("Tripid", "1004").putExtra("ServiceType", "1")), 1);
        assertEquals((app().getString(R.string.history_cancel_booking) + " Cancellation fee").toUpperCase(),
                text(cancelled, R.id.tv_invoice_item_name));

        // Trip 1006 has no invoices: download gives the contact message and the receipt area stays
        // hidden.
        TripDetailsAct none = open("1006", "1");
        none.findViewById(R.id.downloadInvoiceBtn).performClick();
        assertEquals(app().getString(R.string.contact_download_invoice), alertMessage());
        assertEquals(View.GONE, none.findViewById(R.id.liner_receipt_area).getVisibility());
    }
}
