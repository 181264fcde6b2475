/*
 * Tests the order list and the order service calls against the server the tests reach. openOrders
 * signs in, opens the order list from the side menu with the deliveryman service picked, and lays
 * its RecyclerView out at a fixed size so its rows exist as child views. row then finds one row by
 * its order id and reads its shown fields. The first two tests check row contents, the hidden
 * loading text, the item count, and that Order Now carries a row's addresses to the booking
 * screen. call turns the callback style of ApiVolleyService into a returned string, which the last
 * test uses to update an order, reread the list and fetch a route.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OrdersTest extends SideMenuTest {

    /**
     * Passed as the key argument of each ApiVolleyService order call below.
     */
    static final String KEY = "AxNC0xMC0wMyAxNzowODozN35fmZ1dkYyNktEcE15bnFBZUhUTHhZaE1VbzNMTT";

    static OrderListAct openOrders() {
        signIn();
        OrderListAct orders = fromMenu(R.id.btn_deliveryman, R.id.menu_order_list, OrderListAct.class);
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_list);
        // Before the adapter is set, a layout would create no row views, so row would find
        // nothing.
        waitFor(() -> list.getAdapter() != null);
        // An explicit exact 1080 by 5000 pixel measure and layout makes the RecyclerView create
        // its rows as children; the tall height leaves room for the three rows the first test
        // counts, so getChildAt can reach each of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return orders;
    }

    /** The shown row of the order: id, from, to, item, contact and COD amount. */
    static List<String> row(OrderListAct orders, String id) {
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_list);
        // Only laid-out children are searched, so an id whose row was not created gives null
        // rather than an error.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.tv_order_id).equals(id)) {
                List<String> shown = new ArrayList<>();
                // The order of this array fixes the order of the returned list: index 4 is the COD
                // amount, as aFractionalCodAmountKeepsItsFraction reads it.
                for (int field : new int[]{R.id.tv_order_from, R.id.tv_order_to, R.id.tv_order_item_description,
                        R.id.tv_order_contact_info, R.id.tv_order_cod_amout}) {
                    shown.add(text(row, field));
                }
                return shown;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersOfThePhoneAreListedAndOrderNowBooksWithTheirAddresses() {
        OrderListAct orders = openOrders();
        assertEquals(List.of("Ben Thanh Market, Le Loi, District 1", "Crescent Mall, 101 Ton Dat Tien, District 7",
                "Books (2 kg)", "Pham Thu - 0933000111", "VND 250,000"), row(orders, "DH0001"));
        assertEquals(View.GONE, orders.findViewById(R.id.tv_order_loading).getVisibility());
        RecyclerView list = (RecyclerView) orders.findViewById(R.id.order_list);
        assertEquals(3, list.getAdapter().getItemCount());
        // Child 1 is the second laid-out row; its Order Now must open the booking screen with that
        // row's from and to addresses in the pickup and drop fields.
        list.getChildAt(1).findViewById(R.id.btn_order_now).performClick();
        BookTaxiAct booking = follow(BookTaxiAct.class);
        assertEquals("War Remnants Museum, 28 Vo Van Tan, District 3", text(booking.getWindow().getDecorView(), R.id.pickup_edt));
        assertEquals("Landmark 81, 720A Dien Bien Phu, Binh Thanh District", text(booking.getWindow().getDecorView(), R.id.drop_edt));
    }

    @Test
    public void aFractionalCodAmountKeepsItsFraction() {
        OrderListAct orders = openOrders();
        // The .75 must survive the thousands grouping of the shown amount.
        assertEquals("VND 45,500.75", row(orders, "DH0005").get(4));
    }

    /**
     * Runs one callback-style request and returns its reply: success gives the raw result, failure
     * gives "failed: " plus the message, so a failure makes the caller's JSON parse throw with
     * that text.
     */
    static String call(java.util.function.Consumer<VolleyApiResult> request) {
        // A one-element array, because the anonymous callback can only write into an effectively
        // final holder, not reassign a local.
        String[] reply = new String[1];
        request.accept(new VolleyApiResult() {
            @Override
            public void onSuccess(String result, String tag) {
                reply[0] = result;
            }

            @Override
            public void onFail(String message, String tag) {
                reply[0] = "failed: " + message;
            }
        });
        waitFor(() -> reply[0] != null);
        return reply[0];
    }

    @Test
    public void updateOrderAndGetDistanceReachTheirServicesAndReturnTheAnswer() throws Exception {
        start(HomeAct.class);
        ApiVolleyService api = ApiVolleyService.getInstance();
        JSONObject updated = new JSONObject(call(r -> api.updateOrder("5001", "2", "DH0002", "001", "0901234567", KEY,
                "Tran Van An", "0987000301", "War Remnants Museum", "2026-01-02 10:00:00", r)));
        // The update's answer names the order it changed.
        assertEquals("Order DH0002 updated", updated.getString("resultDes"));
        JSONArray list = new JSONObject(call(r -> api.getOrderList("001", "0901234567", KEY, r))).getJSONArray("listObj");
        for (int i = 0; i < list.length(); i++) {
            // The updated trip id, status and driver name must show up on the DH0002 entry of the
            // reread list.
            if (list.getJSONObject(i).getString("idDonHang").equals("DH0002")) {
                assertEquals("5001 2 Tran Van An", list.getJSONObject(i).getString("tripId") + " "
                        + list.getJSONObject(i).getString("status") + " " + list.getJSONObject(i).getString("driverName"));
            }
        }
        // Origin and destination are coordinates; the first leg of the first route, in the
        // Directions response format, must be longer than 3000 metres and end at Landmark 81.
        JSONObject route = new JSONObject(call(r -> api.getDistance(TaxiUtil.SERVER
                + "/maps/api/directions/json?origin=10.7725,106.6980&destination=10.7950,106.7219", r)));
        JSONObject leg = route.getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
        assertTrue(leg.toString(), leg.getJSONObject("distance").getInt("value") > 3000);
        assertTrue(leg.getString("end_address"), leg.getString("end_address").startsWith("Landmark 81"));
    }
}
