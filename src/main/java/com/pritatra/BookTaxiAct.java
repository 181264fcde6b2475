/*
 * Drives the booking screen: the pickup comes from an order, book-again data or a map pick, else
 * from the fused last location once the Google API client connects. Every pickup change goes
 * through setPickup, which saves the coordinates and reloads the nearby companies into
 * TaxiUtil.mCompanylist for the list adapter. The pickupFixed flag lets the first of these sources
 * win, so a later connection never overwrites a chosen pickup. Statics shared with other screens
 * hold the pickup field and coordinates for the address lookup, plus the helpers the side-menu
 * screens call.
 */
package com.pritatra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.adapter.CompanyListAdapter;
import com.pritatra.data.CompanyData;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.OrderModel;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.Address_s;
import com.pritatra.util.Constants;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Booking screen for services 1 and 2: pickup from the device location (or an order / "book
 * again"), the drop text, and the companies near the pickup.
 */
public class BookTaxiAct extends MainActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request codes that onActivityResult uses to tell which field a map pick was for.
     */
    private static final int PICK_PICKUP = 1, PICK_DROP = 2;

    /**
     * mBookAct marks a live booking screen; backToBooking and FavouritesAct.finish test it for
     * null to decide whether one must be started.
     */
    public static Activity mTag, mBookAct;
    /**
     * Static so setfetch_address can write the fallback text without an instance.
     */
    public static TextView PicklocEdt;
    /**
     * The current pickup, kept in step with session PLAT/PLNG by setPickup and used as the
     * fallback in onActivityResult and on a failed connection.
     */
    public static double P_latitude, P_longitude;
    public static String lastknowAddress = "";
    /**
     * Compared with P_latitude/P_longitude in setfetch_address: the last known address is shown
     * only when it was for exactly the current pickup.
     */
    public static double lastknowLattitude, lastknowLongitude;

    private SlidingMenu menu;
    private TextView dropTxt, emptyTxt;
    private View rightlay;
    private CompanyListAdapter adapter;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set once a pickup source has won; onConnected then leaves the pickup alone.
     */
    private boolean pickupFixed;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.booktaxi_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mTag = this;
        mBookAct = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "BookTaxiAct";
        TaxiUtil.mActivitylist.add(this);
        // The header title is the current service's name from the session.
        menu = attachMenu(this, R.id.booktaxi_contain, SessionSave.getSession("SERVICE_TYPE_NAME", this));
        rightlay = findViewById(R.id.rightlay);
        ((TextView) findViewById(R.id.rightIconTxt)).setText(getString(R.string.signin));
        // The sign-in shortcut; onResume shows it only while no passenger Id is saved.
        rightlay.setOnClickListener(v -> startActivity(new Intent(this, LoginAct.class)));
    }

    @Override
    public void Initialize() {
        PicklocEdt = (TextView) findViewById(R.id.pickup_edt);
        dropTxt = (TextView) findViewById(R.id.drop_edt);
        emptyTxt = (TextView) findViewById(R.id.company_empty_txt);
        PicklocEdt.setOnClickListener(v -> chooseOnMap(this, "FROM_PICKUP", PICK_PICKUP));
        dropTxt.setOnClickListener(v -> chooseOnMap(this, "FROM_DROP", PICK_DROP));
        // The company list is shared static state, so it is emptied before the adapter is bound,
        // keeping companies from an earlier screen off this one.
        TaxiUtil.mCompanylist.clear();
        adapter = new CompanyListAdapter(this);
        ((ListView) findViewById(R.id.company_list)).setAdapter(adapter);

        // An order passed in the intent wins; the order-list order is used only when its flag is
        // set, and the flag is cleared right away so a later screen does not reuse it.
        OrderModel order = (OrderModel) getIntent().getSerializableExtra(Constants.TRANSFER_KEY.ORDER_KEY);
        if (order == null && TaxiUtil.isBookFromOrderList) {
            order = TaxiUtil.OrderModel;
        }
        TaxiUtil.isBookFromOrderList = false;
        // When PLAT or PLNG does not parse as a number, the pickup falls back to the Constants
        // TS_24 point.
        try {
            P_latitude = Double.parseDouble(SessionSave.getSession("PLAT", this));
            P_longitude = Double.parseDouble(SessionSave.getSession("PLNG", this));
        } catch (NumberFormatException e) {
            P_latitude = Constants.TS_24_LAT;
            P_longitude = Constants.TS_24_LNG;
        }
        // For an order, the pickup text comes from the order while the coordinates are the saved
        // PLAT/PLNG; lookupAddress is false so the order's text is not replaced.
        if (order != null) {
            pickupFixed = true;
            PicklocEdt.setText(order.orderFrom);
            dropTxt.setText(order.orderTo);
            setPickup(P_latitude, P_longitude, false);
        }

        // Built here, connected in onStart and disconnected in onStop, so the location callback
        // comes only while the screen is visible.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "BookTaxiAct";
        // An empty "Id" means no passenger is signed in.
        rightlay.setVisibility(SessionSave.getSession("Id", this).equals("") ? View.VISIBLE : View.GONE);
        // Book-again requests from history and favourites arrive through static flags, each
        // cleared before use so it applies once; if both are set, the favourite runs second and
        // its values stay.
        if (TaxiUtil.isBookAginPastHistory) {
            TaxiUtil.isBookAginPastHistory = false;
            bookAgain(TaxiUtil.book_agin_Pickup_Address, TaxiUtil.book_agin_Pickup_lat, TaxiUtil.book_agin_Pickup_lng, TaxiUtil.book_agin_Drop_Address);
        }
        if (TaxiUtil.isBookAginFavourite) {
            TaxiUtil.isBookAginFavourite = false;
            bookAgain(TaxiUtil.fav_book_agin_Pickup_Address, TaxiUtil.fav_book_agin_Pickup_lat, TaxiUtil.fav_book_agin_Pickup_lng, TaxiUtil.fav_book_agin_Drop_Address);
        }
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        // Clears the marker only when it still points here, so destroying an older instance does
        // not hide a newer one.
        if (mBookAct == this) {
            mBookAct = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            finish();
        }
    }

    /**
     * Like an order: the given text is kept, no address lookup runs, and pickupFixed stops a later
     * connection from replacing it.
     */
    private void bookAgain(String pickup, double lat, double lng, String drop) {
        pickupFixed = true;
        PicklocEdt.setText(pickup);
        dropTxt.setText(drop);
        setPickup(lat, lng, false);
    }

    /**
     * Shared with EditFavouriteAct: picks a place on the map for a result.
     */
    static void chooseOnMap(Activity act, String type, int requestCode) {
        Intent intent = new Intent(act, ChooseLocationFromMapAct.class);
        intent.putExtra("KEY_LOCATION_TYPE", type);
        // The result returns to the caller's onActivityResult with requestCode; BookTaxiAct and
        // EditFavouriteAct both read the com.pritatra.new.place/lat/lng extras.
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing result leaves both fields unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String place = data.getStringExtra("com.pritatra.new.place");
        if (requestCode == PICK_PICKUP) {
            pickupFixed = true;
            PicklocEdt.setText(place);
            // If the result lacks coordinates, the current pickup is reused, so only the text
            // changes while the companies reload.
            setPickup(data.getDoubleExtra("com.pritatra.new.lat", P_latitude), data.getDoubleExtra("com.pritatra.new.lng", P_longitude), false);
        } else if (requestCode == PICK_DROP) {
            // The drop is text only: its coordinates are not kept and the companies are not
            // reloaded.
            dropTxt.setText(place);
        }
    }

    /**
     * Keeps the pickup coordinates (statics and session PLAT/PLNG), optionally looks up their
     * address, and reloads the companies near them.
     */
    private void setPickup(double lat, double lng, boolean lookupAddress) {
        P_latitude = lat;
        P_longitude = lng;
        // Saved as strings, e.g. 12.5 becomes "12.5", which Initialize parses back on the next
        // start.
        SessionSave.saveSession("PLAT", "" + lat, this);
        SessionSave.saveSession("PLNG", "" + lng, this);
        if (lookupAddress) {
            // Address_s does the lookup; on failure setfetch_address fills the field.
            new Address_s(this, new LatLng(lat, lng)).execute();
        }
        loadCompanies();
    }

    private void loadCompanies() {
        // Shows "loading" until the reply; on failure the error code replaces it and the text
        // stays visible.
        emptyTxt.setText(getString(R.string.loading));
        emptyTxt.setVisibility(View.VISIBLE);
        ApiVolleyService.getInstance().getNearestDriver(this, SessionSave.getSession("Id", this),
                SessionSave.getSession("SERVICE_TYPE", this), firstModel(), P_latitude, P_longitude, new VolleyApiResult() {
                    @Override
                    public void onSuccess(String result, String tag) {
                        // Cleared on every reply, so a parse error or a status other than 1 leaves
                        // an empty list and shows the no-company text.
                        TaxiUtil.mCompanylist.clear();
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("status") == 1) {
                                JSONArray detail = json.getJSONArray("detail");
                                for (int i = 0; i < detail.length(); i++) {
                                    JSONObject c = detail.getJSONObject(i);
                                    // optString/optInt return defaults for absent fields instead
                                    // of throwing, so one incomplete company does not drop the
                                    // rest.
                                    TaxiUtil.mCompanylist.add(new CompanyData(c.optString("company_name"), c.optString("estimate_fare"),
                                            c.optString("company_logo"), c.optInt("company_rating"), c.optString("company_id"),
                                            c.optString("cod_fee"), c.optString("trip_fee"), c.optString("distance")));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        emptyTxt.setText(getString(R.string.support_book_no_company));
                        emptyTxt.setVisibility(TaxiUtil.mCompanylist.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(String errorCode, String message) {
                        emptyTxt.setText(errorCode);
                    }
                });
    }

    /**
     * The first car model of the current service in the core config, "" when there is none.
     */
    private String firstModel() {
        try {
            // model_details is a JSON object keyed by service type; for service "1" this reads
            // model_details["1"][0].model_id, and any missing key, empty array or bad JSON lands
            // in the catch and gives "".
            return new JSONObject(SessionSave.getSession("model_details", this))
                    .getJSONArray(SessionSave.getSession("SERVICE_TYPE", this)).getJSONObject(0).getString("model_id");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A pickup already set by an order, book-again or map pick wins over the device location.
        if (pickupFixed) {
            return;
        }
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            setPickup(location.getLatitude(), location.getLongitude(), true);
        } else {
            // With no last location, the saved or fallback pickup is used, still with an address
            // lookup.
            setPickup(P_latitude, P_longitude, true);
        }
        // Set after the first connection, so a reconnect after suspension does not move the pickup
        // again.
        pickupFixed = true;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once; pickupFixed keeps onConnected from resetting the pickup.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Without location services, the saved or fallback pickup is used so companies still load.
        setPickup(P_latitude, P_longitude, true);
    }

    /**
     * Address lookup failed: the field shows the last known address, else the coordinates. May be
     * called from a worker thread; on the main thread it applies at once, before a later reply.
     */
    public static void setfetch_address() {
        Runnable show = () -> {
            if (PicklocEdt == null) {
                return;
            }
            if (lastknowAddress != null && lastknowAddress.length() > 0 && lastknowLattitude == P_latitude && lastknowLongitude == P_longitude) {
                PicklocEdt.setText(lastknowAddress);
            } else {
                // US locale keeps a dot as the decimal sign in every language; 13.0827, 80.2707
                // becomes "13.082700, 80.270700".
                PicklocEdt.setText(String.format(java.util.Locale.US, "%.6f, %.6f", P_latitude, P_longitude));
            }
        };
        // Views may be touched only on the main thread, so a call from a worker thread is posted
        // to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Shared by the side-menu screens: back goes to the booking screen, started again when it is
     * gone.
     */
    static void backToBooking(Activity act) {
        // With no live booking screen, HomeAct is opened before this screen closes; otherwise
        // finishing uncovers the booking screen beneath.
        if (mBookAct == null) {
            act.startActivity(new Intent(act, HomeAct.class));
        }
        act.finish();
    }

    /**
     * Shared by the side-menu screens: fonts, title, the side menu and the header icon toggling it.
     */
    static SlidingMenu attachMenu(Activity act, int rootId, String title) {
        FontHelper.applyFont(act, act.findViewById(rootId));
        MenuSlider slider = new MenuSlider(act, null);
        // Each caller keeps the returned menu so its onBackPressed can close it before leaving.
        final SlidingMenu menu = slider.slidemenu(act);
        ((TextView) act.findViewById(R.id.header_titleTxt)).setText(title.toUpperCase());
        act.findViewById(R.id.leftIconTxt).setOnClickListener(v -> menu.toggle());
        return menu;
    }
}
