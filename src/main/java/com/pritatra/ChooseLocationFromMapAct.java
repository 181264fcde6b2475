/*
 * Lets the user pick a pickup or drop point by panning a Google map under a fixed centre pin, then
 * hands the coordinates and address text back to the caller. Initialize sets the button caption
 * from the session's service type and the pin style from the intent, then sets up the map, a
 * location client and a delayed address lookup. Each camera move shows a fetching message, records
 * the camera target and restarts a 2-second delay before the lookup runs; when the location client
 * connects, the map is centred on the last known location and its address is looked up at once.
 * The TaxiUtil static fields carry an address chosen on the search screen into this screen, and
 * carry the final choice out of it. Several views, the map and the current instance are held in
 * static fields so the static setfetchMapAddress can reach them.
 */
package com.pritatra;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.data.ChooseMapWrapperLayout;
import com.pritatra.util.GetAddressLocation;
import com.pritatra.util.NetworkStatus;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class ChooseLocationFromMapAct extends MainActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnCameraChangeListener {
    /**
     * Current instance, set in Initialize and cleared in onDestroy; setfetchMapAddress reads its
     * resources through it.
     */
    static public ChooseLocationFromMapAct mChooseLocationFromMapAct;
    /**
     * Static so the static setfetchMapAddress can update them without an instance.
     */
    public static TextView txt_search, txtSetLoc;
    /**
     * 1 once the finger has left the map and 0 while it touches or moves it, as set by
     * ChooseMapWrapperLayout. The delayed address lookup in callAddress runs only while this is 1.
     */
    public static int touchReleased = 0;
    private TextView header_titleTxt;
    private ImageView map_centre;
    private LinearLayout leftIconTxt;
    /**
     * Posted by onCameraChange through handlerServercall1; built once in Initialize.
     */
    private Runnable callAddress;
    private GetAddressLocation mGetAddressLocation;
    private ChooseMapWrapperLayout mChooseMapWrapperLayout;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Latest camera target, or the address picked on the search screen; these are the values the
     * set button returns. They stay 0.0 until a camera change or onResume sets them.
     */
    private double latitude = 0.0, longitude = 0.0;
    private Location mLocation;
    static GoogleMap mGoogleMap;
    /**
     * Main-looper handler that delays callAddress; removing callbacks before each post keeps at
     * most one lookup pending.
     */
    Handler handlerServercall1;
    /**
     * Button captions filled by initiateLocationTitles; with service type "3" the drop caption
     * stays empty.
     */
    private String set_pick_loc = "", set_drop_loc = "";

    @Override
    public int setLayout() {
        return R.layout.choose_location_map;
    }

    @Override
    public void Initialize() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run before the intent handling below, which copies set_pick_loc or set_drop_loc
        // into txtSetLoc; otherwise the button would show an empty caption.
        initiateLocationTitles();
        mChooseLocationFromMapAct = this;

        header_titleTxt = (TextView) findViewById(R.id.header_titleTxt);
        txt_search = (TextView) findViewById(R.id.txt_search);

        header_titleTxt.setText("" + getResources().getString(R.string.choose_from_map));
        header_titleTxt.setTextSize(16);
        leftIconTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        handlerServercall1 = new Handler(Looper.getMainLooper());
        txtSetLoc = (TextView) findViewById(R.id.txt_set_loc);
        txtSetLoc.setText("" + getResources().getString(R.string.set_loc));
        map_centre = (ImageView) findViewById(R.id.map_centre);

        try {

            Intent i = getIntent();

            if (i != null) {

                // If the extra is missing, getStringExtra returns null and equals throws; the
                // catch below then leaves the set_loc caption and TaxiUtil.selectedLocType
                // unchanged. Any other value matches neither branch, with the same result.
                if (i.getStringExtra("KEY_LOCATION_TYPE").equals("FROM_PICKUP")) {
                    TaxiUtil.selectedLocType = "PICKUP";
                    txtSetLoc.setText("" + set_pick_loc);
                    txtSetLoc.setBackgroundResource(R.drawable.draw_choose_loc_bg);
                    map_centre.setImageResource(R.drawable.map_pick);
                } else if (i.getStringExtra("KEY_LOCATION_TYPE").equals("FROM_DROP")) {
                    TaxiUtil.selectedLocType = "DROP";
                    txtSetLoc.setText("" + set_drop_loc);
                    txtSetLoc.setBackgroundResource(R.drawable.draw_choose_loc_red_bg);
                    map_centre.setImageResource(R.drawable.map_drop);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // If any step in this block throws, the rest of the map setup is skipped; onResume
            // checks mGoogleMap for null before using it.
            mGoogleMap = mapFrag.getMap();
            System.gc();
            MapsInitializer.initialize(this);
            mChooseMapWrapperLayout = (ChooseMapWrapperLayout) findViewById(R.id.map_relative_layout);
            // 59 dp in pixels for this screen, for example (int)(59 × 2.0 + 0.5) = 118 at density
            // 2.0.
            mChooseMapWrapperLayout.init(mGoogleMap, getPixelsFromDp(this, 59 + 0), true);
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            // Every camera move now calls onCameraChange, which drives the delayed lookup.
            mGoogleMap.setOnCameraChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The client is built once; it is connected here and again in onStart, and disconnected in
        // onStop.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            mGoogleApiClient.connect();
        }

        try {
            // Any lookup still in flight is cancelled first, so only the latest camera target is
            // resolved. execute() returns at once; the task shows the address when it completes.
            callAddress = new Runnable() {
                public void run() {

                    if (touchReleased == 1) {
                        try {
                            if (mGetAddressLocation != null) {
                                mGetAddressLocation.cancel(true);
                            }

                            mGetAddressLocation = new GetAddressLocation(ChooseLocationFromMapAct.this, new LatLng(latitude, longitude));
                            mGetAddressLocation.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

        } catch (Exception e) {
            e.printStackTrace();
        }

        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent search = new Intent(ChooseLocationFromMapAct.this, SearchLocAct.class);
                startActivity(search);
            }
        });

        txtSetLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For service type "3" the isSelectedAddress flag is left unchanged, while the
                // address and coordinates are still published.
                if (!SessionSave.getSession("SERVICE_TYPE", ChooseLocationFromMapAct.this).equals("3"))
                    TaxiUtil.isSelectedAddress = true;
                // The choice goes out two ways: through the static TaxiUtil fields and through the
                // extras of the result intent.
                TaxiUtil.selectedAddress = "" + txt_search.getText().toString();
                TaxiUtil.selectedLattitude = latitude;
                TaxiUtil.selectedLongitude = longitude;

                Intent returnIntent = new Intent();
                returnIntent.putExtra("com.pritatra.new.lat", latitude);
                returnIntent.putExtra("com.pritatra.new.lng", longitude);
                returnIntent.putExtra("com.pritatra.new.place", txt_search.getText().toString());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        leftIconTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An address picked on the search screen replaces the map lookup. The text and coordinates
        // are copied, and the camera is animated to zoom 17. onCameraChange then clears the flag
        // instead of starting a lookup that would overwrite this text.
        if (TaxiUtil.isChooseAddress) {
            txt_search.setText("" + TaxiUtil.chooseAddress);
            latitude = TaxiUtil.chooseLattitude;
            longitude = TaxiUtil.chooseLongitude;
            if (mGoogleMap != null) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(TaxiUtil.chooseLattitude, TaxiUtil.chooseLongitude), 17.0f));
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // The client is used without a null check; any exception is caught and printed.
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the address text with the fetching message and hides the set button while a lookup
     * is pending. If the screen has been destroyed, the static fields are null and the resulting
     * exception is caught.
     */
    public static void setfetchMapAddress() {

        try {
            txt_search.setText("");
            txt_search.append(mChooseLocationFromMapAct.getResources().getString(R.string.fetching_address));
            txtSetLoc.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(Bundle bundle) {

        try {
            // The last known location is null when there is no fix, and then the camera stays
            // where it is.
            mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLocation != null) {
                // Skipped while a search address is pending, so that address is not overwritten.
                if (!TaxiUtil.isChooseAddress) {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 17.0f));
                    if (mGetAddressLocation != null) {
                        mGetAddressLocation.cancel(true);
                    }

                    // The lookup starts here directly, because callAddress only looks up while
                    // touchReleased is 1, and it starts at 0 before any touch.
                    mGetAddressLocation = new GetAddressLocation(ChooseLocationFromMapAct.this, new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                    mGetAddressLocation.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

        // The flag set by the search screen is consumed by the first camera move after it, which
        // is the animation from onResume, so that move starts no lookup. Later moves do.
        if (!TaxiUtil.isChooseAddress) {

            if (NetworkStatus.isOnline(this)) {
                setfetchMapAddress();
                System.gc();
                try {
                    latitude = cameraPosition.target.latitude;
                    longitude = cameraPosition.target.longitude;

                    // Each move cancels the pending lookup and schedules it again, so only a pause
                    // of 2000 ms triggers it. For moves at 0, 500 and 900 ms, one run happens at
                    // 2900 ms.
                    handlerServercall1.removeCallbacks(callAddress);
                    handlerServercall1.postDelayed(callAddress, 2000);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // While offline the recorded coordinates are not updated, so the set button would
                // return the previous target.
                ShowToast(this, "" + getResources().getString(R.string.check_internet_connection));
            }
        } else {
            TaxiUtil.isChooseAddress = false;
        }
    }

    /**
     * Rounds to the nearest pixel, for example 59 dp at density 1.5 gives (int)(88.5 + 0.5) = 89.
     */
    public static int getPixelsFromDp(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    private void initiateLocationTitles() {

        // Concatenating with "" turns a null session value into the string "null", which falls to
        // the default branch instead of throwing in the switch.
        switch ("" + SessionSave.getSession("SERVICE_TYPE", ChooseLocationFromMapAct.this)) {
            case "1": {
                set_pick_loc = "" + getResources().getString(R.string.set_pick_loc);
                set_drop_loc = "" + getResources().getString(R.string.set_drop_loc);
            }
            break;
            // The support type sets only the pickup caption.
            case "3": {
                set_pick_loc = "" + getResources().getString(R.string.set_support_loc);
            }
            break;
            case "2": {
                set_pick_loc = "" + getResources().getString(R.string.set_pick_loc);
                set_drop_loc = "" + getResources().getString(R.string.set_delivery_loc);
            }
            break;
            default: {

                set_pick_loc = "" + getResources().getString(R.string.set_pick_loc);
                set_drop_loc = "" + getResources().getString(R.string.set_drop_loc);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard when the screen closes, replacing the pan mode set in
        // Initialize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The static handles are dropped unless a newer instance of this screen has taken them.
        if (mChooseLocationFromMapAct == this) {
            mChooseLocationFromMapAct = null;
            txt_search = null;
            txtSetLoc = null;
            mGoogleMap = null;
        }
        super.onDestroy();
    }

}
