/*
 * Loads one favourite from intent extras into the form and lets pickup and drop be picked again
 * through BookTaxiAct.chooseOnMap. It then posts all fields with type=edit_favourite. Coordinates
 * are held as strings and change only with a map result, so each point's text and coordinates come
 * from the same pick or from the extras. The place type travels as "1", "2" or "3" and matches the
 * radio buttons by position in TYPE_IDS. A reply with status 1 closes the screen.
 */
package com.pritatra;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.interfaces.APIResult;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONObject;

/**
 * Edits the favourite passed in by FavouriteAdapter and saves it with type=edit_favourite.
 * Pickup and drop are picked again on the map, so their coordinates stay right.
 */
public class EditFavouriteAct extends MainActivity implements APIResult {
    private static final int PICK_PICKUP = 1, PICK_DROP = 2;
    /**
     * Index plus one is the place type sent to the server: home "1", office "2", customer "3".
     */
    private static final int[] TYPE_IDS = {R.id.edit_fav_type_home, R.id.edit_fav_type_office, R.id.edit_fav_type_customer};
    private TextView pickupTxt, dropTxt;
    private EditText nameEdt, notesEdt;
    private RadioGroup typeGroup;
    /**
     * Held as strings, as received in the extras and as sent in the request body.
     */
    private String favId, pLat, pLng, dLat, dLng, placeType;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.edit_favourite_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "EditFavouriteAct";
        TaxiUtil.mActivitylist.add(this);
        FontHelper.applyFont(this, findViewById(R.id.edit_fav_contain));
        ((TextView) findViewById(R.id.header_titleTxt)).setText(getString(R.string.scr_edit_favourite).toUpperCase());
        findViewById(R.id.leftIcon).setBackgroundResource(R.drawable.draw_back_bg);
        findViewById(R.id.leftIconTxt).setOnClickListener(v -> finish());
    }

    @Override
    public void Initialize() {
        pickupTxt = (TextView) findViewById(R.id.edit_fav_pickup_txt);
        dropTxt = (TextView) findViewById(R.id.edit_fav_drop_txt);
        nameEdt = (EditText) findViewById(R.id.edit_fav_name_edt);
        notesEdt = (EditText) findViewById(R.id.edit_fav_notes_edt);
        typeGroup = (RadioGroup) findViewById(R.id.edit_fav_type_group);

        favId = extra("Id");
        pLat = extra("Lat");
        pLng = extra("Lng");
        dLat = extra("D_lat");
        dLng = extra("D_long");
        placeType = extra("Place_type");
        pickupTxt.setText(extra("Place"));
        dropTxt.setText(extra("D_place"));
        nameEdt.setText(extra("Cmt"));
        notesEdt.setText(extra("notes"));
        // An empty or unknown Place_type matches no index, so no button is checked.
        for (int i = 0; i < TYPE_IDS.length; i++) {
            if (placeType.equals(String.valueOf(i + 1))) {
                typeGroup.check(TYPE_IDS[i]);
            }
        }

        pickupTxt.setOnClickListener(v -> BookTaxiAct.chooseOnMap(this, "FROM_PICKUP", PICK_PICKUP));
        dropTxt.setOnClickListener(v -> BookTaxiAct.chooseOnMap(this, "FROM_DROP", PICK_DROP));
        findViewById(R.id.edit_fav_save_btn).setOnClickListener(v -> save());
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        // Missing extras become "" so the later equals and setText calls never see null.
        return value == null ? "" : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A missing coordinate becomes 0.0 and is sent as "0.0".
        String lat = "" + data.getDoubleExtra("com.pritatra.new.lat", 0);
        String lng = "" + data.getDoubleExtra("com.pritatra.new.lng", 0);
        String place = data.getStringExtra("com.pritatra.new.place");
        if (requestCode == PICK_PICKUP) {
            pickupTxt.setText(place);
            pLat = lat;
            pLng = lng;
        } else if (requestCode == PICK_DROP) {
            dropTxt.setText(place);
            dLat = lat;
            dLng = lng;
        }
    }

    private void save() {
        String place = pickupTxt.getText().toString().trim();
        // Only the pickup place is required; drop, name and notes may be empty.
        if (place.length() == 0) {
            ShowToast(this, getString(R.string.address_required));
            return;
        }
        // With no button checked, the loop changes nothing and placeType keeps the value from the
        // extras.
        for (int i = 0; i < TYPE_IDS.length; i++) {
            if (typeGroup.getCheckedRadioButtonId() == TYPE_IDS[i]) {
                placeType = String.valueOf(i + 1);
            }
        }
        try {
            JSONObject body = new JSONObject();
            body.put("favourite_id", favId);
            body.put("passenger_id", SessionSave.getSession("Id", this));
            body.put("place", place);
            body.put("latitude", pLat);
            body.put("longitude", pLng);
            body.put("d_place", dropTxt.getText().toString().trim());
            body.put("d_latitude", dLat);
            body.put("d_longitude", dLng);
            body.put("comments", nameEdt.getText().toString().trim());
            body.put("notes", notesEdt.getText().toString().trim());
            body.put("place_type", placeType);
            // The reply arrives in getResult, since this activity is passed as the listener.
            new APIService_Volley_JSON(this, this, body, false).execute("type=edit_favourite");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccess, String response) {
        if (!isSuccess) {
            // On failure the response text itself is shown.
            ShowToast(this, response);
            return;
        }
        try {
            JSONObject json = new JSONObject(response);
            ShowToast(this, json.optString("message"));
            // The server message is shown for any status, but the screen closes only on status 1,
            // so the form stays open to be corrected.
            if (json.getInt("status") == 1) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
