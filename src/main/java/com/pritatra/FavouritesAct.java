/*
 * Lists the signed-in passenger's favourites. onResume requests them, and getResult parses the
 * detail array with Gson into the shared TaxiUtil.mFavouritelist and refreshes the adapter.
 * Without a saved passenger Id, no request is made and the empty text asks the user to sign in.
 * The overridden finish lets a book-again from the list reach a booking screen even when none is
 * open.
 */
package com.pritatra;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritatra.adapter.FavouriteAdapter;
import com.pritatra.data.FavouriteData;
import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The passenger's favourites (type=get_favourite_list), reloaded on every resume so edits show.
 */
public class FavouritesAct extends MainActivity implements APIResult {
    public static Activity mFavourite;
    private SlidingMenu menu;
    private FavouriteAdapter adapter;
    private TextView emptyTxt;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.favourites_lay;
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        mFavourite = this;
        TaxiUtil.sContext = this;
        TaxiUtil.current_act = "FavouritesAct";
        TaxiUtil.mActivitylist.add(this);
        menu = BookTaxiAct.attachMenu(this, R.id.favourites_contain, getString(R.string.scr_favourites));
    }

    @Override
    public void Initialize() {
        emptyTxt = (TextView) findViewById(R.id.fav_empty_txt);
        adapter = new FavouriteAdapter(this);
        ((ListView) findViewById(R.id.fav_list)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String id = SessionSave.getSession("Id", this);
        // Signed out: the shared list is cleared so a previous passenger's favourites do not show.
        if (id.equals("")) {
            TaxiUtil.mFavouritelist.clear();
            adapter.notifyDataSetChanged();
            emptyTxt.setText(getString(R.string.please_login));
            emptyTxt.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("passenger_id", id);
            new APIService_Volley_JSON(this, this, body, false).execute("type=get_favourite_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getResult(boolean isSuccess, String response) {
        if (!isSuccess) {
            ShowToast(this, response);
            return;
        }
        // Reached only on a successful call, so a network failure keeps the previous list while a
        // status other than 1 or a parse error empties it.
        TaxiUtil.mFavouritelist.clear();
        try {
            JSONObject json = new JSONObject(response);
            if (json.getInt("status") == 1) {
                // Gson maps each detail object to FavouriteData by field name; the TypeToken
                // supplies the list's element type.
                ArrayList<FavouriteData> list = new Gson().fromJson(json.getJSONArray("detail").toString(),
                        new TypeToken<ArrayList<FavouriteData>>() {
                        }.getType());
                TaxiUtil.mFavouritelist.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        emptyTxt.setText(getString(R.string.scr_no_favourites));
        emptyTxt.setVisibility(TaxiUtil.mFavouritelist.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * FavouriteAdapter's "book again" finishes this screen; the booking screen that takes the
     * favourite is opened when it is gone.
     */
    @Override
    public void finish() {
        // Only when a book-again was requested and no booking screen is alive; service "3" opens
        // NewGHomeBookAct and the others HomeAct, and the flag stays set for BookTaxiAct.onResume
        // to clear when it applies the favourite.
        if (TaxiUtil.isBookAginFavourite && BookTaxiAct.mBookAct == null) {
            boolean support = SessionSave.getSession("SERVICE_TYPE", this).equals("3");
            startActivity(new Intent(this, support ? NewGHomeBookAct.class : HomeAct.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (menu.isMenuShowing()) {
            menu.toggle();
        } else {
            BookTaxiAct.backToBooking(this);
        }
    }
}
