/*
 * Shows the fare table for the vehicle models of the session's service type and lets the user
 * switch between models. Initialize binds the views, builds the sliding menu and starts a
 * FareUpdate request. Its getResult, run on the main thread, stores the server's model_details
 * object in SessionSave and calls createDynamicLayout, which inflates one tile per model and
 * selects the first through modelSelected. Both modelSelected and the three fixed model rows end
 * in setFareDetails, which finds the chosen model_id in the stored JSON and fills the fare labels
 * with the session's currency and metric. ClickMethod routes side-menu taps to other activities,
 * many of which also finish this one.
 */
package com.pritatra;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.data.MenuSlider;
import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON_No_Progress;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareAct extends MainActivity {
	private TextView basefareTxt;
	private TextView minkm;
	private TextView basekm;
	private TextView belowkm;
	private TextView abovekm;
	private TextView nighttime;
	private TextView evefare;
	private TextView alertNotification;
	private TextView cancelfareTxt;
	private TextView minfareTxt;
	private TextView belowfareTxt;
	private TextView abovefareTxt;
	private TextView nightfareTxt;
	private TextView evefareTxt;
	private TextView taxi;
	private TextView delivery;
	private TextView support;
	private LinearLayout farecontain;
	public static FareAct mfare;
	private SlidingMenu menu;
	private LinearLayout lay_cir_car1, lay_cir_car2, lay_cir_car3,
			lay_cir_car4, lay_model_one, lay_model_two, lay_model_three,
			lay_model_four, top_lay, title_lay;
	View view_car1, view_car2, view_car3;
	private ImageView txt_dra_car1, txt_dra_car2, txt_dra_car3, txt_dra_car4,
			fare_progress;
	private TextView txt_car1, txt_car2, txt_car3, txt_car4;
	private TextView HeadTitle;
	private TextView leftIcon, back_text;
	private Animation animShow;
	private LinearLayout CancelBtn;
	/**
	 * Model id shown by the fixed rows; starts at "1" and is overwritten by row clicks and by
	 * createDynamicLayout with the first model's id.
	 */
	private String carModel = "1";
	/**
	 * Selection state shared by modelSelected: clickedPrevPosion starts at 0, so the first
	 * selection at position 0 finds nothing else to reset. clickedPrevModel is the id whose plain
	 * image is restored when another tile is picked.
	 */
	private int clickedPrevPosion = 0, clickedPrevModel, firstMotorModelID = 1;
	private LinearLayout all_cars_dynamic_lay_default,
			all_cars_dynamic_lay_custom;
	/**
	 * Reassigned for every inflated tile, so it only ever refers to the most recently built one.
	 */
	private ViewGroup viewGroup_dlayout;
	/**
	 * Whichever container createDynamicLayout filled, chosen by the model count. modelSelected
	 * indexes its children by position, so it must be set before any selection runs.
	 */
	private LinearLayout parent_layout;
	private JSONObject model_details_update;
	private MenuSlider menu1;
	private HorizontalScrollView horizontalScrollModel;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.fare_lay;
	}

	@Override
	public void priorChanges() {
		super.priorChanges();
		// The fare content and the progress image are looked up here; getResult later hides the
		// progress image and shows the content once the request answers.
		farecontain = (LinearLayout) findViewById(R.id.farecontain);
		fare_progress = (ImageView) findViewById(R.id.fare_progress);
		HeadTitle = (TextView) findViewById(R.id.header_titleTxt);
		// The header shows the fare string upper-cased in the current locale, with the back text
		// hidden and the left menu icon shown instead.
		HeadTitle.setText("" + getResources().getString(R.string.fare_txt)
				.toUpperCase());
		leftIcon = (TextView) findViewById(R.id.leftIcon);
		leftIcon.setVisibility(View.VISIBLE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.GONE);
		FontHelper.applyFont(this, farecontain);
		FontHelper.applyFont(this, findViewById(R.id.headlayout));
	}

	@Override
	public void Initialize() {
		// Registered in the shared activity list here and removed again in onDestroy.
		TaxiUtil.mActivitylist.add(this);
		// A static reference to this instance, set on every Initialize and cleared in onDestroy.
		mfare = this;
		TaxiUtil.sContext = this;
		TaxiUtil.current_act = "FareAct";
		// menu is still null when passed to MenuSlider here; the field is only assigned from
		// slidemenu on the next line, and CancelBtn and ClickMethod toggle that returned menu.
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		FontHelper.applyFont(this, findViewById(R.id.farecontain));
		CancelBtn = (LinearLayout) findViewById(R.id.leftIconTxt);
		animShow = AnimationUtils.loadAnimation(this, R.anim.bottom_to_up);
		alertNotification = (TextView) findViewById(R.id.alert_txt);
		lay_cir_car1 = (LinearLayout) findViewById(R.id.lay_cir_car1);
		lay_cir_car2 = (LinearLayout) findViewById(R.id.lay_cir_car2);
		lay_cir_car3 = (LinearLayout) findViewById(R.id.lay_cir_car3);
		lay_cir_car4 = (LinearLayout) findViewById(R.id.lay_cir_car4);
		txt_dra_car1 = (ImageView) findViewById(R.id.txt_dra_car1);
		txt_dra_car2 = (ImageView) findViewById(R.id.txt_dra_car2);
		txt_dra_car3 = (ImageView) findViewById(R.id.txt_dra_car3);
		txt_dra_car4 = (ImageView) findViewById(R.id.txt_dra_car4);
		txt_car1 = (TextView) findViewById(R.id.txt_car1);
		txt_car2 = (TextView) findViewById(R.id.txt_car2);
		txt_car3 = (TextView) findViewById(R.id.txt_car3);
		txt_car4 = (TextView) findViewById(R.id.txt_car4);
		lay_model_one = (LinearLayout) findViewById(R.id.lay_model_one);
		lay_model_two = (LinearLayout) findViewById(R.id.lay_model_two);
		lay_model_three = (LinearLayout) findViewById(R.id.lay_model_three);
		lay_model_four = (LinearLayout) findViewById(R.id.lay_model_four);
		view_car1 = findViewById(R.id.view_car1);
		view_car2 = findViewById(R.id.view_car2);
		view_car3 = findViewById(R.id.view_car3);
		basefareTxt = (TextView) findViewById(R.id.basefareTxt);
		minfareTxt = (TextView) findViewById(R.id.minfareTxt);
		belowfareTxt = (TextView) findViewById(R.id.belowfareTxt);
		abovefareTxt = (TextView) findViewById(R.id.abovefareTxt);
		nightfareTxt = (TextView) findViewById(R.id.nightfareTxt);
		cancelfareTxt = (TextView) findViewById(R.id.cancelfareTxt);
		evefareTxt = (TextView) findViewById(R.id.evefareTxt);
		evefare = (TextView) findViewById(R.id.evefare);
		basekm = (TextView) findViewById(R.id.basekm);
		minkm = (TextView) findViewById(R.id.minkm);
		belowkm = (TextView) findViewById(R.id.belowkm);
		abovekm = (TextView) findViewById(R.id.abovekm);
		nighttime = (TextView) findViewById(R.id.nightchrgtime);
		taxi = (TextView) findViewById(R.id.taxi);
		delivery = (TextView) findViewById(R.id.delivery);
		support = (TextView) findViewById(R.id.support);
		top_lay = (LinearLayout) findViewById(R.id.mainlay);
		title_lay = (LinearLayout) findViewById(R.id.headertitle_lay);
		// All three service labels are hidden first, then only the one matching SERVICE_TYPE "1",
		// "2" or "3" is shown; any other value leaves all three hidden.
		taxi.setVisibility(View.GONE);
		delivery.setVisibility(View.GONE);
		support.setVisibility(View.GONE);
		horizontalScrollModel = (HorizontalScrollView) findViewById(R.id.f_horizontalScrollModel);
		all_cars_dynamic_lay_custom = (LinearLayout) findViewById(R.id.f_all_cars_dynamic_lay_custom);
		all_cars_dynamic_lay_default = (LinearLayout) findViewById(R.id.f_all_cars_dynamic_lay_default);
		if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
				.equalsIgnoreCase("1")) {
			taxi.setVisibility(View.VISIBLE);
			taxi.setTextColor(getResources().getColor(R.color.header_bgColor));
		} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
				.equalsIgnoreCase("2")) {
			delivery.setTextColor(getResources()
					.getColor(R.color.header_bgColor));
			delivery.setBackgroundColor(getResources().getColor(R.color.white));
			delivery.setVisibility(View.VISIBLE);
		} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
				.equalsIgnoreCase("3")) {
			support.setTextColor(getResources()
					.getColor(R.color.header_bgColor));
			support.setBackgroundColor(getResources().getColor(R.color.white));
			support.setVisibility(View.VISIBLE);
		}
		// The constructor sends the request at once; nothing else on the screen is filled until
		// its getResult runs.
		new FareUpdate("type=getmodel_fare_details");
		CancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		// The three fixed rows map the service type to model ids: the first row gives 1, 4 or 7,
		// the second 2, 5 or 8, the third 3, 6 or 9. For service type "2" a tap on the second row
		// selects "5". If SERVICE_TYPE matches none, carModel keeps its previous value.
		lay_model_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject obj_model = new JSONObject(SessionSave
							.getSession("model_details_update", FareAct.this));
					// The array is fetched only so a missing stored object or missing service-type
					// key throws here, ending the click after the stack trace with no change to
					// the screen.
					obj_model.getJSONArray(""
							+ SessionSave.getSession("SERVICE_TYPE",
									FareAct.this));
					if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
							.equalsIgnoreCase("1")) {
						carModel = "1";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("2")) {
						carModel = "4";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("3")) {
						carModel = "7";
					}
					// clickedModel updates the fixed row images and colours first, then
					// setFareDetails fills the fare labels for the same id.
					clickedModel(carModel);
					setFareDetails(carModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lay_model_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
							.equalsIgnoreCase("1")) {
						carModel = "2";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("2")) {
						carModel = "5";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("3")) {
						carModel = "8";
					}
					clickedModel(carModel);
					setFareDetails(carModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		lay_model_three.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
							.equalsIgnoreCase("1")) {
						carModel = "3";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("2")) {
						carModel = "6";
					} else if (SessionSave.getSession("SERVICE_TYPE",
							FareAct.this).equalsIgnoreCase("3")) {
						carModel = "9";
					}
					clickedModel(carModel);
					setFareDetails(carModel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

	}

	/**
	 * Parses the stored model_details_update JSON on every call and reads the array keyed by the
	 * service type string, for example "2". Each entry whose model_id equals modelid, compared as
	 * strings ignoring case, fills the fare labels. A missing key throws a JSONException that the
	 * outer catch prints, which can leave the labels partly updated.
	 */
	private void setFareDetails(String modelid) {
		try {
			JSONObject obj_model = new JSONObject(SessionSave.getSession(
					"model_details_update", FareAct.this));
			JSONArray model_array = obj_model.getJSONArray(""
					+ SessionSave.getSession("SERVICE_TYPE", FareAct.this));
			if (obj_model != null) {
				for (int i = 0; i < model_array.length(); i++) {
					if (modelid.equalsIgnoreCase(model_array.getJSONObject(i)
							.getString("model_id"))) {
						model_array.getJSONObject(i)
								.getString("model_name");
						String base_fare = model_array.getJSONObject(i)
								.getString("base_fare");
						String min_fare = model_array.getJSONObject(i)
								.getString("min_fare");
						String min_km = model_array.getJSONObject(i)
								.getString("min_km");
						String below_above_km = model_array.getJSONObject(i)
								.getString("below_above_km");
						String below_km = model_array.getJSONObject(i)
								.getString("below_km");
						String above_km = model_array.getJSONObject(i)
								.getString("above_km");
						String night_charge = model_array.getJSONObject(i)
								.getString("night_fare");
						String night_timing_from = model_array.getJSONObject(i)
								.getString("night_timing_from");
						String night_timing_to = model_array.getJSONObject(i)
								.getString("night_timing_to");

						String cancel_fare = model_array.getJSONObject(i)
								.getString("cancellation_fare");
						String even_charge = model_array.getJSONObject(i)
								.getString("evening_fare");
						String even_timing_from = model_array.getJSONObject(i)
								.getString("evening_timing_from");
						String even_timing_to = model_array.getJSONObject(i)
								.getString("evening_timing_to");
						// The distance is appended straight after the number with no space: min_km
						// "3" and Metric "KM" give "<min fare> (3KM)".
						minkm.setText(""+ getResources().getString(R.string.min_fare)+" ("+ min_km
								+ SessionSave.getSession("Metric", FareAct.this)
								+ ")");
						// Both the below and above labels use the single below_above_km threshold,
						// so 10 with metric "KM" yields "<below> 10 KM" and "<above> 10 KM", while
						// below_km and above_km hold the two rates.
						belowkm.setText(""
								+ getResources().getString(R.string.below)
								+ " " + below_above_km + " "
								+ SessionSave.getSession("Metric", FareAct.this));
						abovekm.setText("" +
								getResources().getString(R.string.above)+" " + below_above_km
										+ " "+ SessionSave.getSession("Metric", FareAct.this));
						// Money values are shown as the session currency, a space, then the raw
						// server string, with no number formatting.
						basefareTxt.setText(""
								+ SessionSave.getSession("Currency", FareAct.this)
								+ " " + base_fare);
						minfareTxt
								.setText(""
										+ SessionSave.getSession("Currency",
												FareAct.this) + " " + min_fare);
						belowfareTxt.setText(""
								+ SessionSave.getSession("Currency", FareAct.this)
								+ " " + below_km);
						abovefareTxt.setText(""
								+ SessionSave.getSession("Currency", FareAct.this)
								+ " " + above_km);
						cancelfareTxt
								.setText(""
										+ SessionSave.getSession("Currency",
												FareAct.this) + " "
										+ cancel_fare);
						// Night and evening charges are shown as the raw value followed by "%",
						// for example "20" becomes "20%".
						nightfareTxt.setText("" + night_charge + "%");
						evefareTxt.setText("" + even_charge + "%");
						// An empty or "0" night charge shows only the label; any other value adds
						// the window, as in "<night fare> (22:00 <to> 06:00)" when the server
						// sends those two times.
						if (night_charge.equalsIgnoreCase("")|| night_charge.equalsIgnoreCase("0")) {
							nighttime.setText(""+ getResources().getString(R.string.nit_fare));
						} else {
							nighttime.setText(""+ getResources().getString(R.string.nit_fare)+ " ("+ night_timing_from
											+ " "	+ getResources().getString(R.string.nit_fare_to)+ " "+ night_timing_to+ ")");
						}
						// The evening label follows the same rule as the night one: the time
						// window appears only when the charge is neither empty nor "0".
						if (even_charge.equalsIgnoreCase("")
								|| even_charge.equalsIgnoreCase("0")) {
							evefare.setText(""
									+ getResources().getString(
											R.string.even_charge));
						} else {
							evefare.setText(""
									+ getResources().getString(
											R.string.even_charge)
									+ " ("
									+ even_timing_from
									+ " "
									+ getResources().getString(
											R.string.nit_fare_to) + " "
									+ even_timing_to + ")");
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes side-menu taps by view id. Most entries start another activity, finish this one and
	 * play the left-in transition; the fare entry only closes the menu because this screen is
	 * already open.
	 */
	public void ClickMethod(View v) {
		switch (v.getId()) {
		case R.id.menu_home_lay:
			showLoading(this);
			// A non-empty trip_id means a trip is in progress, so home leads to OngoingTrip;
			// otherwise finishing returns to the activity below this one on the back stack.
			if (!SessionSave.getSession("trip_id", this).equals("")) {
				final Intent i = new Intent(this, OngoingTrip.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}else {
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;
		case R.id.menu_gettaxi:
			try {
				// Only a trip in progress opens OngoingTrip here; with no trip_id the user gets an
				// alert instead and stays on this screen.
				if (!SessionSave.getSession("trip_id", this).equals("")) {
					final Intent i = new Intent(this, OngoingTrip.class);
					i.setFlags(810123264);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
				}else {
					alert_view(this,"" +getResources().getString(R.string.message),""+ getResources().getString(R.string.no_going_trip),""+ getResources().getString(R.string.ok), "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.menu_history:
			final Intent hist = new Intent(this, TripHistoryAct.class);
			startActivity(hist);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_order_list:
			// The menu is closed first and the switch to the order list waits 500 ms. It only
			// proceeds when the session holds a non-empty Id; otherwise a please-login toast is
			// shown and this screen stays.
			menu.toggle();
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if (!SessionSave.getSession("Id", FareAct.this).equalsIgnoreCase("")) {
						Intent i = new Intent(FareAct.this, OrderListAct.class);
						startActivity(i);
						overridePendingTransition(R.anim.trans_left_in,R.anim.stable);
						finish();
					} else {
						ShowToast(FareAct.this, getResources().getString(R.string.please_login));
					}
				}
			}, 500L);
			break;
		case R.id.menu_payment:
			final Intent pay = new Intent(this, PaymentOptionsAct.class);
			startActivity(pay);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_wallet:
			final Intent wallet = new Intent(this, WalletAct.class);
			startActivity(wallet);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_me:
			final Intent i = new Intent(this, ProfileAct.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_favourites:
			final Intent fav = new Intent(this, FavouritesAct.class);
			startActivity(fav);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_fare:
			menu.toggle();
			break;
		case R.id.menu_invite:
			final Intent invite = new Intent(this, InviteFriendAct.class);
			startActivity(invite);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_settings:
			final Intent lang = new Intent(this, Language.class);
			startActivity(lang);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_invoice_lay:
			final Intent payment = new Intent(this, InvoiceDetailsAct.class);
			startActivity(payment);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.menu_about:
			final Intent about = new Intent(this, AboutAct.class);
			startActivity(about);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
		case R.id.book_taxi:
			showLoading(this);
			// With a trip in progress book taxi opens OngoingTrip; otherwise TaxiUtil.gotoHome
			// runs before HomeAct is started.
			if (!SessionSave.getSession("trip_id", this).equals("")) {
				final Intent trip = new Intent(this, OngoingTrip.class);
				startActivity(trip);
				finish();
				overridePendingTransition(R.anim.trans_left_in,R.anim.stable);
			} else {
				TaxiUtil.gotoHome(this);
				final Intent home = new Intent(this, HomeAct.class);
				startActivity(home);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;

		case R.id.menu_logout:
			// The menu is closed before logout; any exception thrown by logout is dropped, so the
			// tap simply ends.
			menu.toggle();
			try {
				logout(this);
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Callback for the fare request: the constructor sends the query to the service with this
	 * object as the result listener, and getResult receives the outcome.
	 */
	private class FareUpdate implements APIResult {
		public FareUpdate(String url) {
			new APIService_Volley_JSON_No_Progress(FareAct.this, this, null,
					false).execute(url);
		}

		@Override
		public void getResult(boolean isSuccess, final String result) {
			// If called off the main thread, the same call is reposted with runOnUiThread and this
			// one returns, so the view updates below always run on the main thread.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				runOnUiThread(() -> getResult(isSuccess, result));
				return;
			}
			// The content is revealed and the progress image hidden on every result, success or
			// failure.
			farecontain.setVisibility(View.VISIBLE);
			top_lay.setVisibility(View.VISIBLE);
			title_lay.setVisibility(View.VISIBLE);
			fare_progress.setVisibility(View.GONE);
			if (isSuccess) {
				try {
					JSONObject json = new JSONObject(result);
					// Only status 1 is stored; the object kept is model_details from the first
					// element of detail, as in {"status":1,"detail":[{"model_details":{...}}]}. A
					// missing key throws a JSONException that is printed, and then nothing is
					// stored.
					if (json.getInt("status") == 1) {
						JSONObject obj_model_details = json.getJSONArray(
								"detail").getJSONObject(0).getJSONObject(
								"model_details");
						// Saved as a string under model_details_update, which setFareDetails and
						// the first fixed row parse back on each use.
						SessionSave.saveSession("model_details_update", ""
								+ obj_model_details, FareAct.this);
						createDynamicLayout();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
				}

			} else {
				// On failure the result string itself is shown as a toast.
				runOnUiThread(new Runnable() {
					public void run() {
						ShowToast(FareAct.this, result);
					}
				});
			}
		}
	}

	/**
	 * Builds one tile per model of the current service type from the session's model_details JSON,
	 * then selects the first tile. An empty array adds nothing and selects nothing; any parse
	 * error is printed and stops the build at that point.
	 */
	private void createDynamicLayout() {
		try {
			JSONObject obj_model = new JSONObject(SessionSave.getSession(
					"model_details", FareAct.this));
			JSONArray array_model = obj_model.getJSONArray(""
					+ SessionSave.getSession("SERVICE_TYPE", FareAct.this));
			final int length_array_model = array_model.length();
			if (length_array_model > 0) {
				// Up to four models go in the fixed default row, each with weight 1 so they share
				// its width evenly; five or more go in the horizontally scrolling custom row at
				// their natural width.
				if (length_array_model <= 4) {
					horizontalScrollModel.setVisibility(View.GONE);
					all_cars_dynamic_lay_default.setVisibility(View.VISIBLE);
					parent_layout = all_cars_dynamic_lay_default;
					// The first entry's id becomes both carModel and the id selected once all
					// tiles are added.
					carModel = array_model.getJSONObject(0)
							.getString("model_id");
					firstMotorModelID = array_model.getJSONObject(0).getInt(
							"model_id");
					for (int i = 0; i < length_array_model; i++) {
						final int model = array_model.getJSONObject(i).getInt(
								"model_id");
						LinearLayout.LayoutParams newparams1 = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						newparams1.weight = 1;
						viewGroup_dlayout = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fare_booktaxi_model_inflate_layout, null);
						final ImageView carImg = (ImageView) viewGroup_dlayout.findViewById(R.id.f_img_cars);
						TextView carText = (TextView) viewGroup_dlayout.findViewById(R.id.f_txt_model_name);
						carText.setTypeface(Typeface.createFromAsset(getAssets(), "Pritatra-Regular.ttf"));
						carText.setText("" + array_model.getJSONObject(i).getString("model_name"));
						LinearLayout lLayout = (LinearLayout) viewGroup_dlayout.findViewById(R.id.f_id_models_inflate_lay);
						// The tile image is modelGallery indexed by model id. Ids past its end
						// fall back to defaultModelGallery[0] for service type "1",
						// defaultModelGallery[1] for "2", else modelGallery[0]. With a 10-entry
						// gallery, id 12 under service type "2" uses defaultModelGallery[1].
						if (model <= TaxiUtil.modelGallery.length - 1) {
							carImg.setImageResource(TaxiUtil.modelGallery[model]);
						} else if (SessionSave.getSession("SERVICE_TYPE",
								FareAct.this).equalsIgnoreCase("1")) {
							carImg.setImageResource(TaxiUtil.defaultModelGallery[0]);
						} else if (SessionSave.getSession("SERVICE_TYPE",
								FareAct.this).equalsIgnoreCase("2")) {
							carImg.setImageResource(TaxiUtil.defaultModelGallery[1]);
						}else {
							carImg.setImageResource(TaxiUtil.modelGallery[0]);
						}
						// The tag encodes model id and position, for example "5_1" for model 5 at
						// index 1; the click handler splits it on "_" to recover both for
						// modelSelected.
						lLayout.setTag(model + "_" + i);
						lLayout.setLayoutParams(newparams1);
						lLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] strsplit = ((String) v.getTag()).split("_");
								int sel_pos = Integer.parseInt(strsplit[1]);
								int sel_model = Integer.parseInt(strsplit[0]);
								modelSelected(sel_model, sel_pos);
							}
						});
						all_cars_dynamic_lay_default.addView(viewGroup_dlayout);
					}
					// Selects the first tile after all are added. Because clickedPrevPosion starts
					// at 0, this call resets no other tile.
					modelSelected(firstMotorModelID, 0);
				} else {
					// Same per-model build as above, but without weights, in the scrolling row
					// that is shown while the default row is hidden.
					parent_layout = all_cars_dynamic_lay_custom;
					horizontalScrollModel.setVisibility(View.VISIBLE);
					all_cars_dynamic_lay_default.setVisibility(View.GONE);
					carModel = array_model.getJSONObject(0).getString("model_id");
					firstMotorModelID = array_model.getJSONObject(0).getInt("model_id");
					for (int i = 0; i < length_array_model; i++) {
						final int model = array_model.getJSONObject(i).getInt("model_id");
						viewGroup_dlayout = (ViewGroup) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fare_booktaxi_model_inflate_layout, null);
						final ImageView carImg = (ImageView) viewGroup_dlayout.findViewById(R.id.f_img_cars);
						TextView carText = (TextView) viewGroup_dlayout.findViewById(R.id.f_txt_model_name);
						carText.setTypeface(Typeface.createFromAsset(getAssets(), "Pritatra-Regular.ttf"));
						carText.setText("" + array_model.getJSONObject(i).getString("model_name"));
						LinearLayout lLayout = (LinearLayout) viewGroup_dlayout.findViewById(R.id.f_id_models_inflate_lay);
						if (model <= TaxiUtil.modelGallery.length - 1) {
							carImg.setImageResource(TaxiUtil.modelGallery[model]);
						} else if (SessionSave.getSession("SERVICE_TYPE",
								FareAct.this).equalsIgnoreCase("1")) {
							carImg.setImageResource(TaxiUtil.defaultModelGallery[0]);
						} else if (SessionSave.getSession("SERVICE_TYPE",
								FareAct.this).equalsIgnoreCase("2")) {
							carImg.setImageResource(TaxiUtil.defaultModelGallery[1]);
						}else {
							carImg.setImageResource(TaxiUtil.modelGallery[0]);
						}

						lLayout.setTag(model + "_" + i);
						lLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String[] strsplit = ((String) v.getTag()).split("_");
								final int sel_pos = Integer.parseInt(strsplit[1]);
								final int sel_model = Integer.parseInt(strsplit[0]);
								modelSelected(sel_model, sel_pos);
							}
						});
						all_cars_dynamic_lay_custom.addView(viewGroup_dlayout);
					}
					// As in the short-list branch, the first tile at position 0 is selected once
					// all tiles exist.
					modelSelected(firstMotorModelID, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Highlights the tile at clecked_posion with its focus image and header colour, restores the
	 * previously chosen tile to its plain image and block colour, records the new choice and shows
	 * its fares. A position past the child count gives a null view, whose exception the final
	 * catch prints.
	 */
	private void modelSelected(final int clecked_model, final int clecked_posion) {
		try {
			final View current_view = parent_layout.getChildAt(clecked_posion)
					.findViewById(R.id.f_id_models_inflate_lay);
			final ImageView current_img = (ImageView) current_view
					.findViewById(R.id.f_img_cars);
			final TextView current_txt_model = (TextView) current_view
					.findViewById(R.id.f_txt_model_name);
			current_txt_model.setTextColor(getResources().getColor(
					R.color.header_bgColor));
			// The focus image follows the same fallback as the plain one: modelGalleryFocus by id,
			// then defaultModelGalleryFocus by service type "1" or "2", else modelGalleryFocus[0].
			if (clecked_model <= TaxiUtil.modelGalleryFocus.length - 1) {
				current_img
						.setImageResource(TaxiUtil.modelGalleryFocus[clecked_model]);
			} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
					.equalsIgnoreCase("1")) {
				current_img
						.setImageResource(TaxiUtil.defaultModelGalleryFocus[0]);
			} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this)
					.equalsIgnoreCase("2")) {
				current_img
						.setImageResource(TaxiUtil.defaultModelGalleryFocus[1]);
			} else {
				current_img
						.setImageResource(TaxiUtil.modelGalleryFocus[0]);
			}
			// Tapping the already selected tile skips the reset, so the focus image just set is
			// not overwritten.
			if (clecked_posion != clickedPrevPosion) {
				final View pre_view = parent_layout.getChildAt(
						clickedPrevPosion).findViewById(
						R.id.f_id_models_inflate_lay);
				final ImageView pre_img = (ImageView) pre_view
						.findViewById(R.id.f_img_cars);
				final TextView pre_txt_model = (TextView) pre_view
						.findViewById(R.id.f_txt_model_name);
				pre_txt_model.setTextColor(getResources()
						.getColor(R.color.block));
				// The previous tile gets its plain image from modelGallery by model id. Ids past
				// its end use the same per-service default as when the tile was built.
				if (clickedPrevModel <= TaxiUtil.modelGallery.length - 1) {
					pre_img.setImageResource(TaxiUtil.modelGallery[clickedPrevModel]);
				} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this).equalsIgnoreCase("1")) {
					pre_img.setImageResource(TaxiUtil.defaultModelGallery[0]);
				} else if (SessionSave.getSession("SERVICE_TYPE", FareAct.this).equalsIgnoreCase("2")) {
					pre_img.setImageResource(TaxiUtil.defaultModelGallery[1]);
				} else {
					pre_img.setImageResource(TaxiUtil.modelGallery[0]);
				}

			}
			// Recorded only after both tiles are updated, so the next call knows which tile to
			// reset and which image it needs.
			clickedPrevPosion = clecked_posion;
			clickedPrevModel = clecked_model;
			// The id becomes a string to match the string model_id comparison in setFareDetails.
			setFareDetails("" + clecked_model);
		} catch (ArrayIndexOutOfBoundsException e_index) {
			e_index.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restyles the three fixed rows for ids "1" to "9": each group of three belongs to one service
	 * type, and the position is (id - 1) % 3. For "5" the second label takes the header colour and
	 * the second image becomes s2_car2, while the first and third show their unfocused images. Any
	 * other id changes nothing.
	 */
	private void clickedModel(String modelid) {
		switch (modelid) {
		case "1":
			txt_dra_car1.setImageResource(R.drawable.car11_focus);
			txt_car1.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
			break;
		case "2":
			txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
			txt_car2.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.car22_focus);
			txt_dra_car3.setImageResource(R.drawable.car3_unfocus);
			break;
		case "3":
			txt_dra_car1.setImageResource(R.drawable.car1_unfocus);
			txt_car3.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.car33_focus);
			break;
		case "4":
			txt_dra_car1.setImageResource(R.drawable.s2_car1);
			txt_car1.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s2_car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.s2_car3_unfocus);
			break;
		case "5":
			txt_dra_car1.setImageResource(R.drawable.s2_car1_unfocus);
			txt_car2.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s2_car2);
			txt_dra_car3.setImageResource(R.drawable.s2_car3_unfocus);
			break;
		case "6":
			txt_dra_car1.setImageResource(R.drawable.s2_car1_unfocus);
			txt_car3.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s2_car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.s2_car3);
			break;
		case "7":
			txt_dra_car1.setImageResource(R.drawable.s3_car1);
			txt_car1.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s3_car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.s3_car3_unfocus);
			break;
		case "8":
			txt_dra_car1.setImageResource(R.drawable.s3_car1_unfocus);
			txt_car2.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car3.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s3_car2);
			txt_dra_car3.setImageResource(R.drawable.s3_car3_unfocus);
			break;
		case "9":
			txt_dra_car1.setImageResource(R.drawable.s3_car1_unfocus);
			txt_car3.setTextColor(getResources().getColor(R.color.header_bgColor));
			txt_car2.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car1.setTextColor(getResources().getColor(R.color.black_bg));
			txt_car4.setTextColor(getResources().getColor(R.color.black_bg));
			txt_dra_car2.setImageResource(R.drawable.s3_car2_unfocus);
			txt_dra_car3.setImageResource(R.drawable.s3_car3);
			break;
		}
	}

	private void hideAlert() {
		try {
			if (alertNotification.isShown()) {
				alertNotification.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// An inherited dialog still showing is dismissed and its reference cleared before the
			// activity goes away.
			if (mshowDialog != null) {
				if (mshowDialog.isShowing()) {
					mshowDialog.dismiss();
					mshowDialog = null;
				}
			}
			// Removal from the list and the static reset are wrapped so that any failure is
			// ignored and super.onDestroy still runs.
			TaxiUtil.mActivitylist.remove(this);
			// Dropped unless a newer fare screen has taken it.
			if (mfare == this) {
				mfare = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
