/*
 * Books a home support service from a map screen: the user sets a service location, a contact, a
 * work day and hour, optional weekly repetition and a promotion code, then picks a provider
 * company. Initialize seeds the location from the session, and the location client connected in
 * onStart replaces it with the device's last fix once it connects. The book button validates the
 * form and asks the server for companies; choosing one in the dialog fills bookServiceModel and
 * posts the booking. volleyApiResult receives every server reply and dispatches on its tag. mLat,
 * mLng, mCarModel and bookServiceModel are shared across pickers, callbacks and the final send.
 */
package com.pritatra;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pritatra.adapter.ServiceItemAdapter;
import com.pritatra.adapter.WeekDayAdapter;
import com.pritatra.data.BookResponse;
import com.pritatra.data.BookServiceModel;
import com.pritatra.data.CarModel;
import com.pritatra.data.CompanyModel;
import com.pritatra.data.CompanyResponse;
import com.pritatra.data.MapWrapperLayout;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.ServerResponseObject;
import com.pritatra.data.WeekDayModel;
import com.pritatra.interfaces.CarModelCallBack;
import com.pritatra.interfaces.CompanyItemClickCallback;
import com.pritatra.interfaces.DateTimeDialogCallBack;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.DialogUtils;
import com.pritatra.util.FontHelper;
import com.pritatra.util.LogUtils;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.pritatra.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for header and form clicks, map clicks and the location client callbacks,
 * all registered in setupHeader, initView and setupMap.
 */
public class NewGHomeBookAct extends MainActivity implements View.OnClickListener, GoogleMap.OnMapClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "NewGHomeBookAct";
    /**
     * Zoom level for every camera move made here: setupMap, onConnected and setLocation.
     */
    private static final float ZOOM = 17f;
    /**
     * Request codes that onActivityResult uses to tell the place picker result from the contact
     * picker result, so the two values must differ.
     */
    private static final int PICK_PLACE_LOCATION_CODE = 1;
    private static final int CONTACT_REQUEST_CODE = 2;

    /**
     * Created in setupHeader. onResume and ClickMethod use it without a null check, so they rely
     * on setupHeader having run first.
     */
    private SlidingMenu menu;
    /**
     * Visible only while the session "Id" is empty; onResume switches it together with the
     * leftIcon background.
     */
    private LinearLayout rightlay;
    private TextView leftIcon;

    /**
     * Its visibility is the open or closed state that both onMapClick and onBackPressed test with
     * isShown().
     */
    private ScrollView scrollLocationDetails;
    private LinearLayout linBookInformation;
    /**
     * The show animation plays after the panel is made visible; the hide animation's listener sets
     * the panel GONE only when the animation ends.
     */
    private Animation animShowLocDetails, animHideLocDetails;
    private View viewLineCenter;
    private TextView tvSupportAddress;
    private EditText txtSupportAddressDetail;
    private EditText txtSupportContactName;
    private EditText txtSupportContactPhone;
    private TextView txtSupportWordDay;
    private TextView txtSupportWordHour;
    private CheckBox checkSupportIsRepeat;
    private LinearLayout linRepeatLay;
    private WeekDayAdapter weekDayAdapter;
    private TextView txtSupportEndRepeatDay;
    private EditText txtSupportPromotionCode;

    /**
     * The service location. It is seeded from the session in Initialize, then replaced by
     * onConnected, the place picker result and the book-again branches of onResume.
     * companyItemClickCallback sends whatever value it holds at that moment.
     */
    private Double mLat, mLng;
    /**
     * The chosen service model. createServiceMenu sets it to the first model and modelCallBack
     * replaces it on tap. Its carModelId goes into both the company query and the booking.
     */
    private CarModel mCarModel;
    private GoogleApiClient mGoogleApiClient;
    private GoogleMap mGoogleMap;
    /**
     * The only location marker on the map. setLocation removes the previous one before adding a
     * new one.
     */
    private Marker dropMarker;
    /**
     * Shows the repeat options row only while the repeat box is checked. Hiding the row keeps the
     * chosen week days; the booking callback replaces them with a fresh list when the box is
     * unchecked.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.check_respeat_work: {
                    if (isChecked) {
                        linRepeatLay.setVisibility(View.VISIBLE);
                    } else {
                        linRepeatLay.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Called by ServiceItemAdapter when a service model is tapped; the last model tapped is the
     * one booked.
     */
    private CarModelCallBack modelCallBack = new CarModelCallBack() {
        @Override
        public void onCarmodelClick(CarModel carModel) {
            mCarModel = carModel;
        }
    };
    /**
     * Filled in pieces: the date and time pickers and the place picker write their fields as the
     * user picks, and companyItemClickCallback fills the rest just before sending.
     */
    private BookServiceModel bookServiceModel;
    /**
     * Runs when a company is chosen from the dialog opened in the "get_all_company_ghome" branch.
     * It copies the current form into bookServiceModel and posts the booking; the reply arrives in
     * volleyApiResult.
     */
    private CompanyItemClickCallback companyItemClickCallback = new CompanyItemClickCallback() {
        @Override
        public void onCompanyClick(CompanyModel companyModel) {
            // Address and coordinates are read again at click time, overwriting what
            // onActivityResult stored, so a later onConnected or book-again update wins over an
            // earlier picked place.
            bookServiceModel.bookSupportAddress = tvSupportAddress.getText().toString();
            bookServiceModel.bookSupportAddressDetail = txtSupportAddressDetail.getText().toString();
            bookServiceModel.bookSupportLat = mLat;
            bookServiceModel.bookSupportLng = mLng;
            bookServiceModel.bookContactName = txtSupportContactName.getText().toString();
            bookServiceModel.bookContactPhone = txtSupportContactPhone.getText().toString();
            bookServiceModel.bookIsRepeat = checkSupportIsRepeat.isChecked();
            // Without repetition the repeat days become a fresh list from Utility.createWeekDay
            // and the end date is cleared, so an end date picked earlier is not sent.
            if (checkSupportIsRepeat.isChecked()) {
                bookServiceModel.bookRepeatDay = weekDayAdapter.getWeekDayModels();
            } else {
                bookServiceModel.bookRepeatDay = Utility.createWeekDay(NewGHomeBookAct.this);
                bookServiceModel.bookEndRepeatDay = null;
            }
            bookServiceModel.bookPromotionCode = txtSupportPromotionCode.getText().toString();
            // The moment of the company tap, separate from the chosen bookWorkDay and
            // bookWorkTime.
            bookServiceModel.bookTime = Calendar.getInstance();
            // If createServiceMenu produced no models, this is the id of the blank CarModel
            // created in Initialize.
            bookServiceModel.bookCarModel = String.valueOf(mCarModel.carModelId);
            bookServiceModel.bookCityName = SessionSave.getSession("current_city", NewGHomeBookAct.this);
            bookServiceModel.bookSubId = "";
            bookServiceModel.bookRequestType = "0";
            bookServiceModel.bookServiceType = SessionSave.getSession("SERVICE_TYPE", NewGHomeBookAct.this);
            bookServiceModel.bookPickNote = "";
            bookServiceModel.bookDropNote = "";
            bookServiceModel.bookItemDecs = "";
            bookServiceModel.bookCompanyId = companyModel.companyId;
            String lang = SessionSave.getSession("Lang", NewGHomeBookAct.this);
            String userId = SessionSave.getSession("Id", NewGHomeBookAct.this);
            // The loader is closed by the hideLoading call at the start of onSuccess or onFail.
            showLoading(NewGHomeBookAct.this);
            ApiVolleyService.getInstance().bookService(lang, userId, bookServiceModel, volleyApiResult);
        }
    };
    /**
     * Shared by every request this screen sends; the tag picks the branch. hideLoading runs first
     * in both paths, even for the address lookup, which never shows a loader.
     */
    private VolleyApiResult volleyApiResult = new VolleyApiResult() {
        @Override
        public void onSuccess(String result, String tag) {
            hideLoading();
            Gson gson = new Gson();
            switch (tag) {
                // Takes formatted_address from the first entry of "results". An empty array throws
                // JSONException, which is only logged, and the address text stays as it was.
                case "getAddress":
                    try {
                        JSONObject obj_result = new JSONObject(result);
                        JSONArray results = obj_result.getJSONArray("results");
                        tvSupportAddress.setText(results.getJSONObject(0).getString("formatted_address"));
                    } catch (JSONException e) {
                        LogUtils.e(TAG, e.getMessage());
                    }
                    break;
                // Online companies are added before offline ones, so they are listed first. An
                // empty body or a null parse does nothing; an empty combined list shows a toast
                // instead of the dialog.
                case "get_all_company_ghome": {
                    if (!TextUtils.isEmpty(result)) {
                        CompanyResponse response = gson.fromJson(result, CompanyResponse.class);
                        ArrayList<CompanyModel> companyList = new ArrayList<CompanyModel>();
                        if (response != null) {
                            if (response.companyOnlineList != null && response.companyOnlineList.size() > 0) {
                                companyList.addAll(response.companyOnlineList);
                            }
                            if (response.companyOfflineList != null && response.companyOfflineList.size() > 0) {
                                companyList.addAll(response.companyOfflineList);
                            }
                            if (companyList.size() > 0) {
                                // Any open alert is closed before the company list dialog appears.
                                DialogUtils.hideAlertDialog();
                                DialogUtils.showCompanyList(NewGHomeBookAct.this, companyList, companyItemClickCallback);
                            } else {
                                String message = getString(R.string.support_book_no_company);
                                ShowToast(NewGHomeBookAct.this, message);
                            }
                        }
                    }
                    break;
                }
                // The TypeToken makes Gson build detail as a BookResponse rather than a generic
                // map, which the cast below needs. Only status 1 stores the trip id under
                // "new_trip_id", but the server message is shown for any status, and closing it
                // goes home.
                case "passengers_booking": {
                    Type bookType = new TypeToken<ServerResponseObject<BookResponse>>() {
                    }.getType();
                    ServerResponseObject response = gson.fromJson(result, bookType);
                    if (response != null) {
                        BookResponse bookResponse = (BookResponse) response.detail;
                        if (response.status == 1) {
                            SessionSave.saveSession("new_trip_id", String.valueOf(bookResponse.getPassengerTripid()), NewGHomeBookAct.this);
                        }
                        DialogUtils.hideAlertDialog();
                        DialogUtils.showInfoDialog(NewGHomeBookAct.this, getString(R.string.service_support), response.message, new Runnable() {
                            @Override
                            public void run() {
                                startHomeActivity();
                            }
                        });
                    }
                    break;
                }
            }
        }

        // Every failure closes the loader and shows the message as a toast. A failed "getAddress"
        // also shows it through DialogUtils.
        @Override
        public void onFail(String message, String tag) {
            hideLoading();
            ShowToast(NewGHomeBookAct.this, message);
            LogUtils.e(TAG, message);
            switch (tag) {
                case "getAddress":
                    DialogUtils.showToast(NewGHomeBookAct.this, message);
                    break;
            }
        }
    };

    @Override
    public int setLayout() {
        // The stored locale is applied before the layout id is handed back.
        setLocale();
        return R.layout.activity_book_g_home_new;
    }

    @Override
    public void Initialize() {
        // The coordinates are parsed first because initView looks up the address and setupMap
        // places the camera and marker from them. Double.parseDouble throws if the session value
        // is empty or not a number.
        mLat = Double.parseDouble(SessionSave.getSession("PLAT", this));
        mLng = Double.parseDouble(SessionSave.getSession("PLNG", this));
        // Created before the views because the date and time pickers write into it. mCarModel gets
        // a blank default that initView's createServiceMenu replaces when any model exists.
        bookServiceModel = new BookServiceModel();
        mCarModel = new CarModel();
        // Registered in the shared activity list; onDestroy removes it again.
        TaxiUtil.mActivitylist.add(this);
        initView();
        // Runs after initView, so the map starts at the same coordinates the address lookup used.
        setupMap();
        initAnimations();
    }

    @Override
    public void priorChanges() {
        setupHeader();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting triggers onConnected, which moves the location to the device's last fix
        // whenever one is available.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        // The client stays connected while the screen is stopped (a reconnect would replace a
        // picked place with the device position), so it is released here.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the sliding menu if it was left open when the screen was left.
        if (menu != null && menu.isMenuShowing()) {
            menu.toggle();
        }
        try {
            // An empty session "Id" means no one is logged in: a home icon and the sign-in link
            // are shown; otherwise the menu icon is shown and the link is hidden.
            if (SessionSave.getSession("Id", this).equalsIgnoreCase("")) {
                leftIcon.setBackgroundResource(R.drawable.icon_home);
                rightlay.setVisibility(View.VISIBLE);
            } else {
                leftIcon.setBackgroundResource(R.drawable.menu_icon);
                rightlay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A book-again request from past trips passes its pickup through TaxiUtil statics. The
        // flag is cleared so it is applied once. A later onConnected can still replace these
        // coordinates.
        if (TaxiUtil.isBookAginPastHistory) {
            TaxiUtil.pAddress = TaxiUtil.book_agin_Pickup_Address;
            mLat = TaxiUtil.book_agin_Pickup_lat;
            mLng = TaxiUtil.book_agin_Pickup_lng;
            tvSupportAddress.setText(TaxiUtil.pAddress);
            TaxiUtil.isBookAginPastHistory = false;
            setLocation(mLat, mLng, "");
        }
        // A book-again request from favourites also fills the contact name and phone.
        if (TaxiUtil.isBookAginFavourite) {
            TaxiUtil.pAddress = TaxiUtil.fav_book_agin_Pickup_Address;
            mLat = TaxiUtil.fav_book_agin_Pickup_lat;
            mLng = TaxiUtil.fav_book_agin_Pickup_lng;
            tvSupportAddress.setText(TaxiUtil.pAddress);
            TaxiUtil.isBookAginFavourite = false;
            txtSupportContactName.setText(TaxiUtil.fav_book_again_Add_Contact_Name);
            txtSupportContactPhone.setText(TaxiUtil.fav_book_again_Add_Contact_Num);
            setLocation(mLat, mLng, "");
        }
        // The menu labels are rebuilt from SERVICE_TYPE_NAME on every resume.
        TextView menu_homeTxt = (TextView) menu.findViewById(R.id.menu_homeTxt);
        TextView gettaxiTxt = (TextView) menu.findViewById(R.id.menu_gettaxiTxt);
        TextView Txt1 = (TextView) menu.findViewById(R.id.Txt1);
        Txt1.setText(SessionSave.getSession("SERVICE_TYPE_NAME", this).toUpperCase());
        gettaxiTxt.setText(getResources().getString(R.string.menu_trackmy) + " " + SessionSave.getSession("SERVICE_TYPE_NAME", this));
        menu_homeTxt.setText(getResources().getString(R.string.book) + " " + SessionSave.getSession("SERVICE_TYPE_NAME", this));
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes the details panel; otherwise it goes home and finishes this
            // screen. The default back action runs only if that throws.
            if (scrollLocationDetails.isShown()) {
                hideSerachLocDetails();
            } else {
                startHomeActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftIconTxt:
                menuClick();
                break;
            case R.id.rightlay:
                startLoginActivity();
                break;
            case R.id.ed_home_service_location:
                startChooseLocation();
                break;
            case R.id.tv_additional_contacts: {
                startGetContact();
                break;
            }
            case R.id.tv_work_day:
                showStartDatePicker();
                break;
            case R.id.tv_work_hour:
                showTimePicker();
                break;
            case R.id.tv_work_end_day:
                showEndDatePicker();
                break;
            // Booking needs a connection and a valid form, then fetches the companies for the
            // current language, service type and model; the chosen company continues in
            // companyItemClickCallback.
            case R.id.btn_book_now:
                String lang = SessionSave.getSession("Lang", this);
                String serviceType = SessionSave.getSession("SERVICE_TYPE", this);
                if (isOnline()) {
                    if (checkValidField()) {
                        showLoading(this);
                        ApiVolleyService.getInstance().getServiceCompany(lang, serviceType, mCarModel.carModelId, volleyApiResult);
                    }
                } else {
                    DialogUtils.showToast(this, "Please Check Internet");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PICK_PLACE_LOCATION_CODE:
                // The picker returns the place text and its coordinates as extras, with 0 used for
                // a missing coordinate. Both bookServiceModel and mLat/mLng are updated, so the
                // marker and the later send agree.
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra("com.pritatra.new.place");
                    bookServiceModel.bookSupportAddress = address;
                    bookServiceModel.bookSupportLat = data.getDoubleExtra("com.pritatra.new.lat", 0);
                    bookServiceModel.bookSupportLng = data.getDoubleExtra("com.pritatra.new.lng", 0);
                    mLat = bookServiceModel.bookSupportLat;
                    mLng = bookServiceModel.bookSupportLng;
                    tvSupportAddress.setText(address);
                    setLocation(bookServiceModel.bookSupportLat, bookServiceModel.bookSupportLng, "");
                }
                break;
            case CONTACT_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The returned contact URI is read by showContactInfo.
                    Uri uri = data.getData();
                    showContactInfo(uri);
                }
                break;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Only the last known fix is used, and only while online. Because it overwrites mLat/mLng,
        // a place picked before this callback runs is replaced.
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (isOnline() && mLastLocation != null) {
            mLat = mLastLocation.getLatitude();
            mLng = mLastLocation.getLongitude();
            LatLng coordinate = new LatLng(mLat, mLng);
            if (mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, ZOOM));
            }
            // With a platform Geocoder the address is looked up directly; otherwise a web request
            // is sent and its reply lands in the "getAddress" branch.
            if (Geocoder.isPresent()) {
                tvSupportAddress.setText(Utility.getAddressFromGeoApi(this, mLat, mLng));
            } else {
                ApiVolleyService.getInstance().getAddressFromGoogleUrl(this, mLat, mLng, volleyApiResult);
            }
            setLocation(mLat, mLng, "");
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects after a suspension, which calls onConnected again and resets the location to
        // the device fix.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * The tapped position is ignored: a map tap only opens or closes the details panel and never
     * moves the service location.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        try {
            if (scrollLocationDetails.isShown()) {
                hideSerachLocDetails();
            } else {
                showSerachLocDetails();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the header buttons, sets the title (the shuttle title when TaxiUtil.isTakeCare is set)
     * and creates the sliding menu used by menuClick, onResume and ClickMethod.
     */
    private void setupHeader() {
        LinearLayout slideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        slideTxt.setOnClickListener(this);
        leftIcon = (TextView) findViewById(R.id.leftIcon);
        rightlay = (LinearLayout) findViewById(R.id.rightlay);
        rightlay.setOnClickListener(this);
        TextView rightIconTxt = (TextView) findViewById(R.id.rightIconTxt);
        rightIconTxt.setText(getResources().getString(R.string.signins));
        TextView title = (TextView) findViewById(R.id.header_titleTxt);
        title.setText(getResources().getString(R.string.service_support));
        if (TaxiUtil.isTakeCare) {
            title.setText(getString(R.string.service_shuttle));
        }
        FontHelper.applyFont(this, title);
        MenuSlider menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(this);
    }

    private void setupMap() {
        // The client is only built here; onStart connects it and onDestroy disconnects it.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        try {
            GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // getMap can return null. The later calls then throw into the catch block, which skips
            // the camera move and shows the unsupported-map toast.
            mGoogleMap = mapFrag.getMap();
            System.gc();
            MapsInitializer.initialize(this);
            MapWrapperLayout mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
            // The wrapper gets the map and a 59dp offset converted to pixels.
            mapWrapperLayout.init(mGoogleMap, BookTaxiAct.getPixelsFromDp(this, 59), true);
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
            mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            mGoogleMap.setOnMapClickListener(this);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), ZOOM));
        } catch (Exception e) {
            e.printStackTrace();
            if (mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mLat, mLng), ZOOM));
            }
            ShowToast(this, "" + getResources().getString(R.string.device_not_support_map));
        }
        // Runs even when the map setup failed; setLocation catches the error a missing map causes.
        setLocation(mLat, mLng, "");
    }

    private void initView() {
        getDeviceInformatios();
        FontHelper.applyFont(this, findViewById(R.id.new_ghome_book_layout));
        viewLineCenter = findViewById(R.id.view_line_center);
        scrollLocationDetails = (ScrollView) findViewById(R.id.scroll_lay_location_details);
        linBookInformation = (LinearLayout) findViewById(R.id.lin_book_information);
        // The model list comes from createServiceMenu, which also sets mCarModel to the first
        // entry.
        ServiceItemAdapter serviceItemAdapter = new ServiceItemAdapter(this, createServiceMenu(), modelCallBack);
        RecyclerView recSupportServiceType = (RecyclerView) findViewById(R.id.service_list);
        recSupportServiceType.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager manager = new org.solovyev.android.views.llm.LinearLayoutManager(
                NewGHomeBookAct.this, LinearLayoutManager.HORIZONTAL, false);
        recSupportServiceType.setLayoutManager(manager);
        recSupportServiceType.setAdapter(serviceItemAdapter);

        tvSupportAddress = (TextView) findViewById(R.id.ed_home_service_location);
        tvSupportAddress.setOnClickListener(this);
        txtSupportAddressDetail = (EditText) findViewById(R.id.edt_home_service_place_detail);
        TextView tvSupportContact = (TextView) findViewById(R.id.tv_additional_contacts);
        tvSupportContact.setOnClickListener(this);
        txtSupportContactName = (EditText) findViewById(R.id.edt_additional_name);
        txtSupportContactPhone = (EditText) findViewById(R.id.edt_additional_phone);
        txtSupportWordDay = (TextView) findViewById(R.id.tv_work_day);
        txtSupportWordDay.setOnClickListener(this);
        txtSupportWordHour = (TextView) findViewById(R.id.tv_work_hour);
        txtSupportWordHour.setOnClickListener(this);
        checkSupportIsRepeat = (CheckBox) findViewById(R.id.check_respeat_work);
        checkSupportIsRepeat.setOnCheckedChangeListener(changeListener);
        linRepeatLay = (LinearLayout) findViewById(R.id.liner_repeat_work);
        // The adapter keeps the WeekDayModel list whose checked flags checkValidField and
        // companyItemClickCallback read.
        weekDayAdapter = new WeekDayAdapter(this, Utility.createWeekDay(this));
        RecyclerView recSupportRepeatDay = (RecyclerView) findViewById(R.id.repeat_day_work);
        recSupportRepeatDay.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager managerWeek = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recSupportRepeatDay.setLayoutManager(managerWeek);
        recSupportRepeatDay.setAdapter(weekDayAdapter);
        txtSupportEndRepeatDay = (TextView) findViewById(R.id.tv_work_end_day);
        txtSupportEndRepeatDay.setOnClickListener(this);
        txtSupportPromotionCode = (EditText) findViewById(R.id.edt_promotion_code);
        TextView tvSupportSubmit = (TextView) findViewById(R.id.btn_book_now);
        tvSupportSubmit.setOnClickListener(this);

        // The first address shown comes from the session coordinates set in Initialize, looked up
        // the same way as in onConnected.
        if (Geocoder.isPresent()) {
            tvSupportAddress.setText(Utility.getAddressFromGeoApi(this, mLat, mLng));
        } else {
            ApiVolleyService.getInstance().getAddressFromGoogleUrl(this, mLat, mLng, volleyApiResult);
        }
    }

    private void initAnimations() {
        animShowLocDetails = AnimationUtils.loadAnimation(this, R.anim.location_bottom_to_up);
        // The hide listener sets the panel and the divider GONE only after the slide-down
        // finishes, so isShown() stays true while the animation is running.
        Animation.AnimationListener makeBottomGoneListeners = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                viewLineCenter.setVisibility(View.GONE);
                scrollLocationDetails.setVisibility(View.GONE);
            }
        };
        animHideLocDetails = AnimationUtils.loadAnimation(this, R.anim.location_top_to_bottom);
        animHideLocDetails.setAnimationListener(makeBottomGoneListeners);
    }

    private void startChooseLocation() {
        Intent chooseLoc = new Intent(this, ChooseLocationFromMapAct.class);
        // The place picker reports back to onActivityResult under PICK_PLACE_LOCATION_CODE.
        chooseLoc.putExtra("KEY_LOCATION_TYPE", "FROM_PICKUP");
        startActivityForResult(chooseLoc, PICK_PLACE_LOCATION_CODE);
    }

    private void startGetContact() {
        // Opens the system contact picker; the chosen contact URI comes back under
        // CONTACT_REQUEST_CODE.
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactIntent, CONTACT_REQUEST_CODE);
    }

    /**
     * Unlike the other start methods, this one finishes the current screen, so back does not
     * return to the form.
     */
    private void startHomeActivity() {
        Intent home = new Intent(this, HomeAct.class);
        startActivity(home);
        finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startLoginActivity() {
        Intent login = new Intent(this, LoginAct.class);
        startActivity(login);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startPaymentActivity() {
        Intent intent = new Intent(this, PaymentOptionsAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startProfileActivity() {
        Intent intent = new Intent(this, ProfileAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startFavouritesActivity() {
        Intent intent = new Intent(this, FavouritesAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startSettingActivity() {
        Intent intent = new Intent(this, Language.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startInvoiceDetailActivity() {
        Intent intent = new Intent(this, InvoiceDetailsAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startAboutActivity() {
        Intent intent = new Intent(this, AboutAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startFareActivity() {
        Intent intent = new Intent(this, FareAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startWalletActivity() {
        Intent intent = new Intent(this, WalletAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startInviteActivity() {
        Intent intent = new Intent(this, InviteFriendAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startHistoryActivity() {
        Intent intent = new Intent(this, GHomeJobHistoryAct.class);
        startActivity(intent);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    /**
     * Checks in a fixed order: contact name, address, start day, hour; then, when repeating, the
     * end date order, at least one week day, an end date and the work day count; finally login.
     * The first failure shows an alert and returns false. It returns true only when every check
     * passes and a user is logged in.
     */
    private boolean checkValidField() {
        // Parsed with the same dd/MM/yyyy pattern the date pickers use to write these fields.
        Date start = Utility.parseStringToDate(txtSupportWordDay.getText().toString(), "dd/MM/yyyy");
        Date end = Utility.parseStringToDate(txtSupportEndRepeatDay.getText().toString(), "dd/MM/yyyy");
        int weekSize = weekDayAdapter.getWeekDayModels().size();
        // Collects the ids of the checked week days for Utility.calculatorTotalWorkDay.
        ArrayList<String> weekWork = new ArrayList<>();
        ArrayList<WeekDayModel> weekWorkDay = weekDayAdapter.getWeekDayModels();
        for (int i = 0; i < weekSize; i++) {
            if (weekDayAdapter.getWeekDayModels().get(i).isCheckWeekDay) {
                weekWork.add(String.valueOf(weekWorkDay.get(i).weekDayId));
            }
        }
        boolean isCall = false;
        if (TextUtils.isEmpty(txtSupportContactName.getText().toString())) {
            alert_view(this, "" + getResources().getString(R.string.service3_delivery), "" + getResources().getString(R.string.req_contact), "" + getResources().getString(R.string.ok), "");
            txtSupportContactName.requestFocus();
        } else if (TextUtils.isEmpty(tvSupportAddress.getText().toString())) {
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_location), getResources().getString(R.string.ok), "");
        } else if (TextUtils.isEmpty(txtSupportWordDay.getText().toString())) {
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_start_day), getResources().getString(R.string.ok), "");
            txtSupportWordDay.requestFocus();
        } else if (TextUtils.isEmpty(txtSupportWordHour.getText().toString())) {
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_hour), getResources().getString(R.string.ok), "");
            txtSupportWordHour.requestFocus();
        } else if (checkSupportIsRepeat.isChecked()) {
            // An end date equal to or before the start is rejected: start 05/03/2020 with end
            // 05/03/2020 fails. A null end date skips this test and is reported further down as a
            // missing end day.
            if (end != null && !start.before(end)) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_end_same_start), getResources().getString(R.string.ok), "");
            } else {
                boolean isSelectRepeatDay = false;
                int size = weekDayAdapter.getWeekDayModels().size();
                for (int i = 0; i < size; i++) {
                    if (weekDayAdapter.getWeekDayModels().get(i).isCheckWeekDay) {
                        isSelectRepeatDay = true;
                        break;
                    }
                }
                if (!isSelectRepeatDay) {
                    alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_week_day), getResources().getString(R.string.ok), "");
                } else if (TextUtils.isEmpty(txtSupportEndRepeatDay.getText().toString())) {
                    alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_end_day), getResources().getString(R.string.ok), "");
                    txtSupportEndRepeatDay.requestFocus();

                } else {
                    // The value Utility.calculatorTotalWorkDay returns must be positive and no
                    // smaller than the number of selected days. For example, with three days
                    // checked, a result of 2 shows the same alert as a result of 0.
                    if (Utility.calculatorTotalWorkDay(start, end, weekWork) <= 0) {
                        alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_check_repeat_day), getResources().getString(R.string.ok), "");
                    } else {
                        if (weekWork.size() > Utility.calculatorTotalWorkDay(start, end, weekWork)) {
                            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_check_repeat_day), getResources().getString(R.string.ok), "");
                        } else {
                            // With no user logged in, a yes/no dialog offers login and the method
                            // still returns false, so nothing is sent.
                            if (TextUtils.isEmpty(SessionSave.getSession("Id", this))) {
                                DialogUtils.showYesNoDialog(this, getResources().getString(R.string.signins), getResources().getString(R.string.please_login), getResources().getString(R.string.signin), getResources().getString(R.string.b_cancel), new Runnable() {
                                    @Override
                                    public void run() {
                                        startLoginActivity();
                                    }
                                }, null);
                            } else {
                                isCall = true;
                            }
                        }
                    }
                }
            }
        } else {
            // This is the path without repetition; only the login check is left.
            if (TextUtils.isEmpty(SessionSave.getSession("Id", this))) {
                DialogUtils.showYesNoDialog(this, getResources().getString(R.string.signins), getResources().getString(R.string.please_login), getResources().getString(R.string.signin), getResources().getString(R.string.b_cancel), new Runnable() {
                    @Override
                    public void run() {
                        startLoginActivity();
                    }
                }, null);
            } else {
                isCall = true;
            }
        }

        return isCall;
    }

    /**
     * Reads the display name, then takes the first phone number for the contact's id if
     * HAS_PHONE_NUMBER is above zero. Both fields are always overwritten, so a contact without a
     * phone clears the phone field, and a null or empty cursor clears both fields.
     */
    private void showContactInfo(Uri uri) {
        String contactName = "";
        String phoneNumber = "";
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            int hasPhone = Integer.parseInt(cursor.getString(cursor.getColumnIndex(
                    ContactsContract.Contacts.HAS_PHONE_NUMBER)));
            if (hasPhone > 0) {
                String id = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.Contacts._ID));
                Cursor phoneCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                if (phoneCur != null && phoneCur.moveToFirst()) {
                    phoneNumber = phoneCur.getString(
                            phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                // The phone cursor is closed even when it returned no rows.
                if (phoneCur != null) {
                    phoneCur.close();
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        txtSupportContactName.setText(contactName);
        txtSupportContactPhone.setText(phoneNumber);
    }

    /**
     * Stores the chosen Calendar as bookWorkDay and shows it as dd/MM/yyyy, the text
     * checkValidField parses back as the start date.
     */
    private void showStartDatePicker() {
        DialogUtils.showDatePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int type) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                bookServiceModel.bookWorkDay = calendar;
                txtSupportWordDay.setText(dateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Stores bookEndRepeatDay and its dd/MM/yyyy text, which checkValidField compares with the
     * start date.
     */
    private void showEndDatePicker() {
        DialogUtils.showDatePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int type) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                bookServiceModel.bookEndRepeatDay = calendar;
                txtSupportEndRepeatDay.setText(dateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Shows the time as h:mm:a, for example 14:05 appears as "2:05:PM" in an English locale.
     * checkValidField only checks that the text is not empty; the Calendar is kept in
     * bookWorkTime.
     */
    private void showTimePicker() {
        DialogUtils.showTimePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int type) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm:a", Locale.getDefault());
                bookServiceModel.bookWorkTime = calendar;
                txtSupportWordHour.setText(dateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Logged-out users go home and this screen finishes; logged-in users open or close the menu.
     */
    private void menuClick() {
        if (TextUtils.isEmpty(SessionSave.getSession("Id", this))) {
            Intent home = new Intent(NewGHomeBookAct.this, HomeAct.class);
            startActivity(home);
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
        } else {
            menu.toggle();
        }
    }

    /**
     * Builds the service model list from the session's "model_details" JSON, using the array under
     * key "3". JSONArray.remove needs API 19, hence the KITKAT target.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private ArrayList<CarModel> createServiceMenu() {
        ArrayList<CarModel> carModels = new ArrayList<>();
        try {
            JSONObject jobject = new JSONObject(SessionSave.getSession("model_details", this));
            JSONArray array_model = null;
            array_model = jobject.getJSONArray("3");
            // In this mode only the entry with model_id 44 is kept, the last one if several match.
            // If none matches, a toast is shown and home is started, and the loop below still runs
            // over the unchanged array.
            if (TaxiUtil.isTakeCare) {
                JSONObject jsonObject = null;
                for (int m = 0; m < array_model.length(); m++) {
                    int model = array_model.getJSONObject(m).getInt("model_id");
                    if (model == 44) {
                        jsonObject = array_model.getJSONObject(m);
                    }
                }
                if (jsonObject != null) {
                    array_model = new JSONArray();
                    array_model.put(0, jsonObject);
                } else {
                    String message = getString(R.string.service_not_available);
                    ShowToast(NewGHomeBookAct.this, message);
                    Intent i = new Intent(NewGHomeBookAct.this, HomeAct.class);
                    startActivity(i);
                    finish();
                }
            } else {
                // Outside that mode, entries with model_id 44 are removed from the list.
                for (int m = 0; m < array_model.length(); m++) {
                    int model = array_model.getJSONObject(m).getInt("model_id");
                    if (model == 44) {
                        array_model.remove(m);
                    }
                }
            }
            int length_array_model = array_model.length();
            if (length_array_model > 0) {
                for (int m = 0; m < length_array_model; m++) {
                    CarModel carModel = new CarModel();
                    // The first model starts selected, matching the mCarModel assignment after the
                    // loop.
                    carModel.isSelected = (m == 0);
                    carModel.carModelName = array_model.getJSONObject(m).getString("model_name");
                    int model = array_model.getJSONObject(m).getInt("model_id");
                    carModel.carModelId = model;
                    // model_id is used as an index into the image tables when it is in range: with
                    // ten images, id 5 uses index 5, and id 12 uses index 0.
                    if (model <= TaxiUtil.modelGallery.length - 1) {
                        carModel.carModelImage = TaxiUtil.modelGallery[model];
                        carModel.carModelImageFocus = TaxiUtil.modelGalleryFocus[model];
                    } else {
                        // somehow if we are getting new value from the server then just set the default model image.
                        carModel.carModelImage = TaxiUtil.modelGallery[0];
                        carModel.carModelImageFocus = TaxiUtil.modelGalleryFocus[0];
                    }
                    carModels.add(carModel);
                }
            }
        } catch (Exception e) {
            // Any JSON error is only logged, and the models built so far are returned.
            LogUtils.e(TAG, e.getMessage());
        }
        if (carModels.size() > 0) {
            // Keeps mCarModel in line with the model marked selected.
            mCarModel = carModels.get(0);
        }
        return carModels;
    }

    /**
     * Stores the OS release and "manufacturer model" in TaxiUtil statics for use elsewhere.
     */
    private void getDeviceInformatios() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            TaxiUtil.device_osversion_release = Build.VERSION.RELEASE;
            TaxiUtil.device_brandname = manufacturer + " " + model;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSerachLocDetails() {
        try {
            // The panel is made visible before the booking block slides up, so isShown() reports
            // open right away.
            scrollLocationDetails.setVisibility(View.VISIBLE);
            viewLineCenter.setVisibility(View.VISIBLE);
            linBookInformation.startAnimation(animShowLocDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideSerachLocDetails() {
        try {
            // Only starts the slide-down; the listener set in initAnimations makes the panel GONE
            // when it ends.
            linBookInformation.startAnimation(animHideLocDetails);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single marker and centres the camera on the given point. When mGoogleMap is
     * null the exception is caught and only printed.
     */
    private void setLocation(double latitude, double longitude, String address) {
        if (dropMarker != null) {
            dropMarker.remove();
        }
        try {
            dropMarker = mGoogleMap.addMarker(
                    new MarkerOptions()
                            .position(new LatLng(latitude, longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pick))
                            .draggable(false));
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ZOOM));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the sliding menu items. Most items close the menu first and open their screen only
     * when isLogin passes; home and book_taxi go home, and logout logs out and closes the menu.
     */
    public void ClickMethod(View v) {
        switch (v.getId()) {
            case R.id.menu_home_lay:
                startHomeActivity();
                menu.toggle();
                break;
            case R.id.menu_gettaxi:
                menu.toggle();
                break;
            case R.id.menu_history:
                menu.toggle();
                if (isLogin(this)) {
                    startHistoryActivity();
                }
                break;
            case R.id.menu_order_list:
                menu.toggle();
                break;
            case R.id.menu_payment:
                menu.toggle();
                if (isLogin(this)) {
                    startPaymentActivity();
                }
                break;
            case R.id.menu_wallet:
                menu.toggle();
                if (isLogin(this)) {
                    startWalletActivity();
                }
                break;
            case R.id.menu_me:
                menu.toggle();
                if (isLogin(this)) {
                    startProfileActivity();
                }
                break;
            case R.id.menu_favourites:
                menu.toggle();
                if (isLogin(this)) {
                    startFavouritesActivity();
                }
                break;
            case R.id.menu_fare:
                menu.toggle();
                if (isLogin(this)) {
                    startFareActivity();
                }
                break;
            case R.id.menu_invite:
                menu.toggle();
                if (isLogin(this)) {
                    startInviteActivity();
                }
                break;
            case R.id.menu_settings:
                menu.toggle();
                if (isLogin(this)) {
                    startSettingActivity();
                }
                break;
            case R.id.menu_invoice_lay:
                menu.toggle();
                if (isLogin(this)) {
                    startInvoiceDetailActivity();
                }
                break;
            case R.id.menu_about:
                menu.toggle();
                if (isLogin(this)) {
                    startAboutActivity();
                }
                break;
            case R.id.book_taxi:
                startHomeActivity();
                menu.toggle();
                break;
            case R.id.menu_logout:
                logout(this);
                menu.toggle();
                break;
        }
    }
}
