/*
 * Shows the details of one past trip. The activity reads the trip id and service type from its
 * launching intent, relabels the layout for that service type, then sends two requests: one for
 * the trip detail and one for its invoice list. The TripDetail callback fills the driver,
 * location, time, fare, fee and rating views from the "detail" object of the response and stores
 * the invoice link in invoiceURL. The invoice list callback adds one row per invoice to the
 * receipt area, and both the download button and each invoice row go through startInvoiceView.
 * ClickMethod routes side-menu choices to other screens, and the activity keeps itself in
 * TaxiUtil.mActivitylist while alive.
 */
package com.pritatra;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.CustomView.TripDetailRowView;
import com.pritatra.data.InvoiceData;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.ServerResponseArray;
import com.pritatra.interfaces.APIResult;
import com.pritatra.interfaces.OnItemClick;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.AppCacheImage;
import com.pritatra.util.Constants;
import com.pritatra.util.DownloadImageAndsavetoCache;
import com.pritatra.util.FontHelper;
import com.pritatra.util.RoundedImageView;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.pritatra.util.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Screen state lives in view fields looked up in Initialize. The request callbacks below write
 * into those fields, so the lookups must be done before a response is handled, which holds because
 * both requests are sent at the end of Initialize.
 */
public class TripDetailsAct extends MainActivity
{
	private RoundedImageView driverImg;
	private LinearLayout CancelBtn,pickupNoteLay,dropNoteLayout,itemdescLayout,additionalContactsLayout,linearReceiptArea;
	private TextView CancelTxt,HeadTitle,driverNameTxt,taxiNumberTxt,time,amount,jobref,
			place,dropplace,paymenttype,booking_txt,DoneBtn,passnameTxt,droptimeTxt,distanceTxt,duartionTxt,totlal_amountTxt,promo_disc_percentageTxt,promo_disc_amountTxt,pickupNoteTxt,dropNoteTxt,itemdescTxt,contactNameTxt,back_text;
		private LinearLayout lay_procode_discount,lay_loading_type, lay_loading_charge;
	private TextView loadingchargeTxt,loadingtypeTxt;


	private Button bookingBtn,downloadInvoiceBtn;
	private ImageView ratingBar;
	/**
	 * Both come from the intent extras. ServiceType is only used as text: "1", "2", "3" or
	 * anything else selects the label set in Initialize.
	 */
	private String Tripid,ServiceType;
	private LinearLayout d_lay_drop,tripdetail_contain,linOtherFee,linCODAmount,linCODFee,linearPaymentMethod,linOrderValue,linTripFee,linPritatraServiceFee;
	private TextView id_dropTxt_note,id_placeTxt_note,id_droptime,id_duartion,id_jobrefTxt,id_placeTxt,id_pickup_time,id_dropplaceTxt,tvOtherFee,tvCODAmount,tvCODFee,tvPaymentMethod, tvOrderValue, tvTripFee, tvPritatraService;
	
	/**
	 * Set from MenuSlider.slidemenu in Initialize, and toggled by the order-list and logout menu
	 * entries.
	 */
	private SlidingMenu menu;
	private double mdistance;
	private DisplayImageOptions options;
	
private MenuSlider menu1;
/**
 * Invoice link taken from the trip detail response. It starts empty, so pressing the download
 * button before that response arrives shows the download-invoice alert instead of opening the
 * invoice screen.
 */
private String invoiceURL = "";
/**
 * Holds the last invoice list parsed by volleyApiResult, and stays null until that request
 * succeeds with a non-null detail.
 */
private ArrayList<InvoiceData> invoiceData = null;
	
	@Override
	public int setLayout() 
	{
		setLocale();
		return R.layout.tripdetaillay;
	}

	
	@Override
	public void priorChanges() 
	{
		super.priorChanges();
		// The container is looked up here because TripDetail.getResult makes it visible once any
		// response, successful or not, comes back. The font is applied to the whole container in
		// one call.
		tripdetail_contain=(LinearLayout)findViewById(R.id.tripdetail_contain);
		FontHelper.applyFont(this, tripdetail_contain);
	}
	
	
	@SuppressWarnings("unused")
	@Override
	public void Initialize()
	{
		
		// The menu used later is the value returned by slidemenu, assigned to the menu field.
		menu1 = new MenuSlider(this, menu);
		menu = menu1.slidemenu(this);
		
		// Registers this activity in TaxiUtil's shared list. onDestroy removes it again, so the
		// two calls must stay paired.
		TaxiUtil.sContext=this;
		TaxiUtil.mActivitylist.add(this);
		
		Intent i = getIntent();
		TaxiUtil.current_act="TripDetailsAct";
		try
		{
			// getStringExtra returns null when an extra is absent. A null Tripid is then put into
			// the request below, and a null ServiceType ends up in the default label set.
			Tripid = i.getStringExtra("Tripid");
			ServiceType = i.getStringExtra("ServiceType");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		CancelBtn=(LinearLayout)findViewById(R.id.leftIconTxt);
		DoneBtn=(TextView)findViewById(R.id.rightIconTxt);
		CancelTxt=(TextView)findViewById(R.id.leftIcon);
		// The left icon and right button are hidden and the back text is shown. The LinearLayout
		// at leftIconTxt acts as the back control through its click listener.
		CancelTxt.setVisibility(View.GONE);
		back_text=(TextView)findViewById(R.id.back_text);
		back_text.setVisibility(View.VISIBLE);
		DoneBtn.setVisibility(View.GONE);
		HeadTitle=(TextView)findViewById(R.id.header_titleTxt);
		HeadTitle.setText(getResources().getString(R.string.tripdetail).toUpperCase());
		
		driverImg=(RoundedImageView)findViewById(R.id.driverImg);
		
		driverNameTxt=(TextView)findViewById(R.id.drivernameTxt);
		taxiNumberTxt=(TextView)findViewById(R.id.taxinoTxt);
		time=(TextView)findViewById(R.id.time);
		amount=(TextView)findViewById(R.id.amount);
		place=(TextView)findViewById(R.id.place);

		downloadInvoiceBtn=(Button)findViewById(R.id.downloadInvoiceBtn);
		pickupNoteTxt=(TextView)findViewById(R.id.place_note);
		dropNoteTxt=(TextView)findViewById(R.id.drop_note);
		itemdescTxt=(TextView)findViewById(R.id.item_desc);
		contactNameTxt=(TextView)findViewById(R.id.additional_contacts_details);
		pickupNoteLay=(LinearLayout)findViewById(R.id.lay_pickup_note);
		dropNoteLayout=(LinearLayout)findViewById(R.id.lay_drop_note);
		itemdescLayout=(LinearLayout)findViewById(R.id.lay_item_description);
		additionalContactsLayout=(LinearLayout)findViewById(R.id.lay_additional_contacts);
		booking_txt=(TextView)findViewById(R.id.booking_txt);

		dropplace=(TextView)findViewById(R.id.dropplace);
		paymenttype=(TextView)findViewById(R.id.payment);
		jobref=(TextView)findViewById(R.id.jobref);
		
		bookingBtn=(Button)findViewById(R.id.bookingBtn);
		
		passnameTxt=(TextView)findViewById(R.id.passnameTxt);
		droptimeTxt=(TextView)findViewById(R.id.droptimeTxt);
		distanceTxt=(TextView)findViewById(R.id.distanceTxt);
		duartionTxt=(TextView)findViewById(R.id.duartionTxt);
		ratingBar=(ImageView)findViewById(R.id.rating);
		
		d_lay_drop=(LinearLayout)findViewById(R.id.d_lay_drop);
		id_placeTxt=(TextView)findViewById(R.id.placeTxt);
		id_pickup_time=(TextView)findViewById(R.id.timeTxt);
		id_placeTxt_note=(TextView)findViewById(R.id.placeTxt_note);
		id_dropTxt_note=(TextView)findViewById(R.id.dropTxt_note);
		
		id_dropplaceTxt=(TextView)findViewById(R.id.dropplaceTxt);
		id_droptime=(TextView)findViewById(R.id.droptime);
		id_duartion=(TextView)findViewById(R.id.duartion);
		id_jobrefTxt=(TextView)findViewById(R.id.jobrefTxt);
		lay_procode_discount=(LinearLayout)findViewById(R.id.lay_procode_discount); 
		totlal_amountTxt=(TextView)findViewById(R.id.totlal_amountTxt);
		promo_disc_percentageTxt=(TextView)findViewById(R.id.promo_disc_percentageTxt);
		promo_disc_amountTxt=(TextView)findViewById(R.id.promo_disc_amountTxt);
		lay_loading_type = (LinearLayout)findViewById(R.id.loading_type_lay);
		lay_loading_charge = (LinearLayout)findViewById(R.id.loading_charge_lay);
		loadingchargeTxt = (TextView)findViewById(R.id.loadinghcargeTxt);
		loadingtypeTxt = (TextView)findViewById(R.id.loadingTypeTxt);
		linOtherFee = (LinearLayout)findViewById(R.id.lin_otherfee);
		linCODAmount = (LinearLayout)findViewById(R.id.lin_cod_amount);
		linCODFee = (LinearLayout)findViewById(R.id.lin_cod_fee);
		tvOtherFee = (TextView)findViewById(R.id.otherfee);
		tvCODAmount = (TextView)findViewById(R.id.codamout);
		tvCODFee = (TextView)findViewById(R.id.codfee);
		linOrderValue = (LinearLayout)findViewById(R.id.linear_order_value);
		linTripFee = (LinearLayout)findViewById(R.id.linear_trip_fee);
		linPritatraServiceFee = (LinearLayout)findViewById(R.id.linear_pritatra_service_fee);
		tvOrderValue = (TextView)findViewById(R.id.tv_order_value);
		tvTripFee = (TextView)findViewById(R.id.tv_trip_fee);		
		tvPritatraService = (TextView)findViewById(R.id.tv_pritatra_service_fee);
		linearPaymentMethod=(LinearLayout)findViewById(R.id.liner_payment_method);
		tvPaymentMethod = (TextView)findViewById(R.id.tv_trip_payment_method); 
		tvPaymentMethod.setTypeface(tvPaymentMethod.getTypeface(), Typeface.BOLD);
		// Labels depend on the service type of the trip
		switch ("" + ServiceType) 
		{
		case "1":
			d_lay_drop.setVisibility(View.VISIBLE);
			id_pickup_time.setText(getResources().getString(R.string.t_picktime));
			id_placeTxt.setText(getResources().getString(R.string.t_pickloc));
			id_placeTxt_note.setText(getResources().getString(R.string.t_picknote));
			id_dropplaceTxt.setText(getResources().getString(R.string.t_droploc));
			id_dropTxt_note.setText(getResources().getString(R.string.t_dropnote));
			id_duartion.setText(getResources().getString(R.string.t_tripduration));
			id_droptime.setText(getResources().getString(R.string.t_droptime));
			id_jobrefTxt.setText(getResources().getString(R.string.jobref));
			
			break;
			
		case "2":
			d_lay_drop.setVisibility(View.VISIBLE);
			id_pickup_time.setText(getResources().getString(R.string.t_picktime));
			id_placeTxt.setText(getResources().getString(R.string.t_pickloc));
			id_placeTxt_note.setText(getResources().getString(R.string.pick_location_detail));
			id_dropplaceTxt.setText(getResources().getString(R.string.delivry_loc));
			id_dropTxt_note.setText(getResources().getString(R.string.pick_location_detail));
			id_duartion.setText(getResources().getString(R.string.t_job_duration));
			id_droptime.setText(getResources().getString(R.string.detail_delivry_time));
			id_jobrefTxt.setText(getResources().getString(R.string.job_id));
			// For service type 2, the service fee row is hidden and the trip fee and order value
			// rows are shown. Their texts are filled later in getResult.
			linPritatraServiceFee.setVisibility(View.GONE);
			linTripFee.setVisibility(View.VISIBLE);	
			linOrderValue.setVisibility(View.VISIBLE);
			break;
			
		case "3":
			// Type 3 has no drop point, so the whole drop section is hidden and its labels are
			// left untouched.
			d_lay_drop.setVisibility(View.GONE);
			id_pickup_time.setText(getResources().getString(R.string.job_support_time));
			id_placeTxt_note.setText(getResources().getString(R.string.pick_location_detail));
			id_placeTxt.setText(getResources().getString(R.string.job_support_loc));
			id_duartion.setText(getResources().getString(R.string.t_job_duration));
			id_jobrefTxt.setText(getResources().getString(R.string.job_id));
			break;

		default:
			d_lay_drop.setVisibility(View.VISIBLE);
			id_pickup_time.setText(getResources().getString(R.string.t_picktime));
			id_placeTxt.setText(getResources().getString(R.string.t_pickloc));
			id_placeTxt_note.setText(getResources().getString(R.string.t_picknote));
			id_dropplaceTxt.setText(getResources().getString(R.string.t_droploc));
			id_dropTxt_note.setText(getResources().getString(R.string.t_dropnote));
			id_duartion.setText(getResources().getString(R.string.t_tripduration));
			id_droptime.setText(getResources().getString(R.string.t_droptime));
			id_jobrefTxt.setText(getResources().getString(R.string.jobref));
			break;
		}
		
		try
		{
			// The request body holds only trip_id. With a null Tripid, org.json's put drops the
			// key instead of storing it. Constructing TripDetail sends the request at once, and
			// its answer comes back through getResult.
			JSONObject j=new JSONObject();
			j.put("trip_id", Tripid);
			new TripDetail("type=get_trip_detail",j);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// CancelBtn is the header's left LinearLayout. Tapping it closes this screen without
		// starting another.
		CancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		bookingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// A non-empty "trip_id" session value means a trip is in progress, so the button
				// goes to OngoingTrip; otherwise it goes to HomeAct. Either way this screen
				// finishes.
				if(!SessionSave.getSession("trip_id",  TripDetailsAct.this).equals(""))
				{
					Intent i = new Intent(TripDetailsAct.this, OngoingTrip.class);
					TripDetailsAct.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					startActivity(i);
					finish();
				}
				else
				{
					Intent i = new Intent(TripDetailsAct.this, HomeAct.class);
					TripDetailsAct.this.overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
					startActivity(i);
					finish();
				}
			}
		});


		downloadInvoiceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses whatever invoiceURL holds at tap time, which is empty until the trip detail
				// response sets it.
				startInvoiceView(invoiceURL);
			}
		});

		// Looked up before the invoice list request is sent, so setInvoiceUrl has its container
		// when the answer arrives. The request takes the "Lang" session value and the trip id, and
		// reports back through volleyApiResult.
		linearReceiptArea = (LinearLayout)findViewById(R.id.liner_receipt_area);
		ApiVolleyService.getInstance().getInvoiceList(SessionSave.getSession("Lang",  this),Tripid,volleyApiResult);
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Undoes the registration done in Initialize before the activity is torn down.
		TaxiUtil.mActivitylist.remove(this);
		super.onDestroy();
	}
	
	/**
	 * Dispatches on the clicked view's id. Most entries show the loading indicator, start the
	 * target screen and finish this one, so the trip details do not stay behind it. Ids not listed
	 * are ignored.
	 */
	public void ClickMethod(View v)
	{
		switch (v.getId())
		{
		case R.id.book_taxi:
			showLoading(this);
			// With a trip in progress, book_taxi opens OngoingTrip. Without one it only closes
			// this screen, and the loading indicator shown above is not dismissed here.
			if(!SessionSave.getSession("trip_id",  this).equals(""))
			{
				Intent mi = new Intent(this,OngoingTrip.class);
				startActivity(mi);
				finish();
			}
			else
			{
				finish();
			}
			break;
			
		case R.id.menu_gettaxi:
			try
			{
				// OngoingTrip opens only when a trip id is stored, with the given intent flags.
				// Otherwise an alert reports that no trip is ongoing and the screen stays open.
				if(!SessionSave.getSession("trip_id",  this).equals(""))
				{
					showLoading(this);
					Intent i=new Intent(this,OngoingTrip.class);
					i.setFlags(810123264);
					startActivity(i);
					finish();
				}
				else
				{
					alert_view(this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.no_going_trip), ""+getResources().getString(R.string.ok), "");
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;

		case R.id.menu_history:
			showLoading(this);
			Intent i=new Intent(this,TripHistoryAct.class);
			startActivity(i);
			finish();
			break;
			
		case R.id.menu_order_list:
			// The menu is closed first, and the login check runs 500 ms later on a Handler. It
			// needs a non-empty "Id" session value, otherwise a toast asks the user to log in.
			menu.toggle();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!SessionSave.getSession("Id", TripDetailsAct.this).equalsIgnoreCase("")) {
						Intent orderList = new Intent(TripDetailsAct.this, OrderListAct.class);
						startActivity(orderList);
						TripDetailsAct.this.overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
						finish();
					} else {
						ShowToast(TripDetailsAct.this, getResources().getString(R.string.please_login));
					}
				}
			}, 500);
			break;

		case R.id.menu_payment:
			showLoading(this);
			Intent paymentoption=new Intent(this,PaymentOptionsAct.class);
			startActivity(paymentoption);
			finish();
			break;

		case R.id.menu_wallet:
			showLoading(this);
			Intent wallet=new Intent(this, WalletAct.class);
			startActivity(wallet);
			finish();
			break;

		case R.id.menu_me:
			showLoading(this);
			Intent me=new Intent(this,ProfileAct.class);
			startActivity(me);
			finish();
			break;
			
		case R.id.menu_favourites:
			showLoading(this);
			Intent favourites=new Intent(this,FavouritesAct.class);
			startActivity(favourites);
			finish();
			break;
			
		case R.id.menu_fare:
			showLoading(this);
			Intent fare=new Intent(this,FareAct.class);
			startActivity(fare);
			finish();
			break;

		case R.id.menu_invite:
			showLoading(this);
			Intent invite=new Intent(this,InviteFriendAct.class);
			startActivity(invite);
			finish();
			break;

		case R.id.menu_settings:
			showLoading(this);
			Intent settings=new Intent(this,Language.class);
			startActivity(settings);
			finish();
			break;
			
		case R.id.menu_about:
			showLoading(this);
			Intent about=new Intent(this,AboutAct.class);
			startActivity(about);
			finish();
			break;
			
		case R.id.menu_logout:
			// Closes the menu, then logs out. Any exception from logout is only printed.
			menu.toggle();
			try
			{
				logout(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Each instance sends its request from the constructor, so creating it is the only call
	 * needed. The result handler then writes straight into the activity's view fields.
	 */
	private class TripDetail implements APIResult
	{
		public TripDetail(String url,JSONObject jsonObj)
		{
			new APIService_Volley_JSON(TripDetailsAct.this, this, jsonObj,false).execute(url);
		}
		@Override
		public void getResult(boolean isSuccess, String result)
		{
			// The container is revealed before the outcome is checked, so after a failure it shows
			// with the layout's default contents.
			tripdetail_contain.setVisibility(View.VISIBLE);
			if (isSuccess)
			{
				try
				{
					JSONObject json=new JSONObject(result);
					// Only status 1 fills the views; any other status leaves them as laid out and
					// shows no message. Every read goes through "detail", and getString throws on
					// a missing key. That jumps to the catch, so earlier views keep their new text
					// and all later ones stay unset.
					if(json.getInt("status")==1)
					{
						String driverImage =""+json.getJSONObject("detail").getString("driver_image");
						// A cached bitmap is used when AppCacheImage finds one; otherwise a
						// download task fetches the image into driverImg.
						if(!AppCacheImage.loadBitmap(driverImage, driverImg))
							new DownloadImageAndsavetoCache(driverImg).execute(driverImage);
						String d_name=json.getJSONObject("detail").getString("driver_name");
						driverNameTxt.setText(d_name);
						// The same driver name fills two views.
						passnameTxt.setText(d_name);
						taxiNumberTxt.setText(json.getJSONObject("detail").getString("taxi_number"));
						jobref.setText(json.getJSONObject("detail").getString("trip_id"));
						paymenttype.setText(json.getJSONObject("detail").getString("payment_type"));
						dropplace.setText(json.getJSONObject("detail").getString("drop_location"));
						place.setText(json.getJSONObject("detail").getString("current_location"));
						booking_txt.setText(MainActivity.date_conversion(json.getJSONObject("detail").getString("booking_time")));
						String additionalName=""+json.getJSONObject("detail").getString("contact_name");
						String additionalContact=""+json.getJSONObject("detail").getString("contact_phone");
						// Stored for the download button and startInvoiceView.
						invoiceURL=""+json.getJSONObject("detail").getString("invoice");

						// Each note row is made visible only when its note is non-empty; otherwise
						// it keeps its layout visibility.
						if(!json.getJSONObject("detail").getString("pickup_note").equalsIgnoreCase("")){
							pickupNoteLay.setVisibility(View.VISIBLE);
							pickupNoteTxt.setText(json.getJSONObject("detail").getString("pickup_note"));
						}
						if(!json.getJSONObject("detail").getString("drop_note").equalsIgnoreCase("")){
							dropNoteLayout.setVisibility(View.VISIBLE);
							dropNoteTxt.setText(json.getJSONObject("detail").getString("drop_note"));
						}
						// This block uses the service type from the response, while the label set
						// in Initialize uses the one from the intent.
						if(json.getJSONObject("detail").getString("service_type").equalsIgnoreCase("2")){
							if(!json.getJSONObject("detail").getString("item_desc").equalsIgnoreCase("")){
								itemdescLayout.setVisibility(View.VISIBLE);
								itemdescTxt.setText(json.getJSONObject("detail").getString("item_desc"));
							}
							String loadingType = (json.getJSONObject("detail").getString("loading_type"));
                            // The loading rows show only when loading_type is non-empty. The
                            // charge gets the "Currency" session value and a space as prefix, so
                            // currency X and charge 50 show "X 50". Codes "0" to "3" each pick a
                            // label, and any other code falls back to the unloading label.
                            if (!TextUtils.isEmpty(loadingType)) {
                                lay_loading_type.setVisibility(View.VISIBLE);
                                lay_loading_charge.setVisibility(View.VISIBLE);
                                loadingchargeTxt.setText(SessionSave.getSession("Currency",
                                        TripDetailsAct.this) + " " + json.getJSONObject("detail").getString("loading_charge"));
                                switch (loadingType) {
                                    case "0":
                                        loadingtypeTxt.setText(getResources().getString(R.string.unloading));
                                        break;
                                    case "1":
                                        loadingtypeTxt.setText(getResources().getString(R.string.loading));
                                        break;
                                    case "2":
                                        loadingtypeTxt.setText(getResources().getString(R.string.onewaybuilding));
                                        break;
                                    case "3":
                                        loadingtypeTxt.setText(getResources().getString(R.string.twowaybuilding));
                                        break;
                                    default:
                                        loadingtypeTxt.setText(getResources().getString(R.string.unloading));
                                        break;

                                }
                            }
							// has() guards this optional key. The payment method row appears only
							// when pay_by_cash is exactly "1".
							if (json.getJSONObject("detail").has("pay_by_cash") && json.getJSONObject("detail").getString("pay_by_cash").equals("1"))
								linearPaymentMethod.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(json.getJSONObject("detail").getString("cod_amount"))) {
								linCODAmount.setVisibility(View.VISIBLE);
								tvCODAmount.setText(SessionSave.getSession(
										"Currency", TripDetailsAct.this)
										+ " "
										+ json.getJSONObject("detail").getString(
										"cod_amount"));
							}
							if (!TextUtils.isEmpty(json.getJSONObject("detail").getString("cod_fee"))) {
								linCODFee.setVisibility(View.VISIBLE);
								tvCODFee.setText(SessionSave.getSession(
										"Currency", TripDetailsAct.this)
										+ " "
										+ json.getJSONObject("detail")
										.getString("cod_fee"));
							}

							// sale_amount feeds the order value, admin_amount the service fee and
							// fare the trip fee. All three are written unconditionally; whether
							// their rows show depends on the visibility set in Initialize.
							String tValue = json.getJSONObject("detail").getString("sale_amount");
							String sGroberService = json.getJSONObject("detail").getString("admin_amount");
							String sTripFee = json.getJSONObject("detail").getString("fare");
							tvPritatraService.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + sGroberService);
							tvTripFee.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + sTripFee);
							tvOrderValue.setText(SessionSave.getSession("Currency", TripDetailsAct.this) + " " + tValue);

						}else{
							// For any other service type, both loading rows are hidden explicitly.
							lay_loading_charge.setVisibility(View.GONE);
							lay_loading_type.setVisibility(View.GONE);
 						}

						// The other-fee row is only for service type 3, and only when otherfee is
						// non-empty.
						if(json.getJSONObject("detail").getString("service_type").equalsIgnoreCase("3") && !TextUtils.isEmpty(json.getJSONObject("detail").getString("otherfee"))){
							linOtherFee.setVisibility(View.VISIBLE);
							tvOtherFee.setText(SessionSave.getSession(
									"Currency", TripDetailsAct.this)
									+ " "
									+ json.getJSONObject("detail").getString(
									"otherfee"));
						}
						// With both name and phone, the row shows "name - phone". With just one,
						// only that one is shown, and with neither the row keeps its layout
						// visibility.
						if(!additionalContact.equalsIgnoreCase("") || !additionalName.equalsIgnoreCase("")){
							additionalContactsLayout.setVisibility(View.VISIBLE);
							if (!additionalContact.equalsIgnoreCase("") && !additionalName.equalsIgnoreCase("")) {
								contactNameTxt.setText(additionalName +" - "+ additionalContact);
							} else {
								if (!additionalName.equalsIgnoreCase("")) {
									contactNameTxt.setText(additionalName);
								}
								if (!additionalContact.equalsIgnoreCase("")) {
									contactNameTxt.setText(additionalContact);
								}
							}
						}
						String discountApplicable = ""
								+ json.getJSONObject("detail").getString(
								"promo_discount_per");
						// The discount row is hidden when promo_discount_per is "" or exactly "0".
						// Any other text, such as "10", shows subtotal_fare, the percentage as
						// sent, and promodiscount_amount, each amount with the currency prefix.
						if (discountApplicable.equalsIgnoreCase("") || discountApplicable.equalsIgnoreCase("0")) {
							lay_procode_discount.setVisibility(View.GONE);
						} else {
							lay_procode_discount.setVisibility(View.VISIBLE);

							totlal_amountTxt.setText(SessionSave.getSession(
									"Currency", TripDetailsAct.this)
							+ " "
							+ json.getJSONObject("detail").getString(
									"subtotal_fare"));
							promo_disc_percentageTxt
									.setText(json.getJSONObject("detail")
											.getString("promo_discount_per"));
							promo_disc_amountTxt
							.setText(SessionSave
									.getSession("Currency",TripDetailsAct.this)
							+ " "
							+ json.getJSONObject("detail").getString(
									"promodiscount_amount"));
						}
						
						// Stays 0 when the rating field is empty. Otherwise driver_rating is read
						// with optDouble, defaulting to 0, and the int cast truncates, so 3.7
						// gives 3.
						int mdriverrating=0;
						if(!json.getJSONObject("detail").getString("rating").equalsIgnoreCase(""))
						{
							mdriverrating=(int) json.getJSONObject("detail").optDouble("driver_rating", 0);
						}
						droptimeTxt.setText(MainActivity.date_conversion(json.getJSONObject("detail").getString("drop_time")));
						

						// The image is cleared first, then at most one check below sets it. 0
						// shows star6 and 1 to 5 show star1 to star5, so a value outside 0 to 5
						// leaves the image empty.
						ratingBar.setImageResource(0);
				        if (mdriverrating== 0)
				            ratingBar.setImageResource(R.drawable.star6);
				        if (mdriverrating== 1)
				            ratingBar.setImageResource(R.drawable.star1);
				        if (mdriverrating== 2)
				        	ratingBar.setImageResource(R.drawable.star2);
				        if (mdriverrating== 3)
				        	ratingBar.setImageResource(R.drawable.star3);
				        if (mdriverrating== 4)
				        	ratingBar.setImageResource(R.drawable.star4);
				        if (mdriverrating== 5)
				        	ratingBar.setImageResource(R.drawable.star5);
						
						// Distance is written only when non-empty, joined to metric by a space, so
						// "4.2" and "km" give "4.2 km". Otherwise the layout text stays.
						if(json.getJSONObject("detail").getString("distance").length()!=0)
						{
							distanceTxt.setText(json.getJSONObject("detail").getString("distance")+" "+json.getJSONObject("detail").getString("metric"));
						}
						duartionTxt.setText(json.getJSONObject("detail").getString("trip_duration"));

						String t_amt="";
						// The headline amount is total_fare for type 2 and amt for all others. An
						// empty value shows the currency followed by 0.
						if(json.getJSONObject("detail").getString("service_type").equalsIgnoreCase("2")) {
							t_amt=json.getJSONObject("detail").getString("total_fare");
						}else{
							 t_amt=json.getJSONObject("detail").getString("amt");
						}
						if(t_amt.length()>0)
						{
							amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+" "+t_amt);
						}
						else
						{
							amount.setText(SessionSave.getSession("Currency",TripDetailsAct.this)+" 0");
						}
						time.setText(MainActivity.date_conversion(json.getJSONObject("detail").getString("pickup_time")));



					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// On failure, result holds the text shown as a toast, posted through
				// runOnUiThread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ShowToast(TripDetailsAct.this, result);
					}
				});

			}
		}
	}


	/**
	 * Shared by the download button and the invoice rows. When Utility.isEmpty reports the url
	 * empty an alert is shown; otherwise DownLoadInvoiceAct starts with two extras, a fixed marker
	 * string and the url.
	 */
	private void startInvoiceView(String url)
	{
		if(Utility.isEmpty(url))
		{
			alert_view(TripDetailsAct.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.contact_download_invoice), ""+getResources().getString(R.string.ok), "");
		}
		else
		{
			Intent downloadInvoice = new Intent(this, DownLoadInvoiceAct.class);
			downloadInvoice.putExtra("com.pritatra.partner.url", "com.pritatra.invoice");
			downloadInvoice.putExtra("com.pritatra.url_data", url);
			startActivity(downloadInvoice);
		}
	}



	/**
	 * Only "get_list_invoice" answers are handled and other api types are ignored. A failed
	 * invoice list request does nothing, so the receipt area stays as laid out.
	 */
	private VolleyApiResult volleyApiResult = new VolleyApiResult()
	{
		@Override
		public void onSuccess(String result, String apiType)
		{
			switch (apiType) {
				case "get_list_invoice":
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type for Gson. A null parsed object
					// or null detail leaves invoiceData and the receipt area untouched.
					Type type = new TypeToken<ServerResponseArray<InvoiceData>>() {
					}.getType();
					ServerResponseArray<InvoiceData> object = gson.fromJson(result, type);
					if (object != null && object.detail != null) {
						TripDetailsAct.this.invoiceData = object.detail;
						setInvoiceUrl(invoiceData);
					}
					break;
			}
		}

		@Override
		public void onFail(String message, String apiType)
		{
			switch (apiType)
			{
				case "get_list_invoice":
					break;
			}
		}
	};

	/**
	 * Builds the invoice link by filling Constants.URL.INVOICE_URL with the MD5 of today's date in
	 * ddMMyyyy form and the row's id. The link therefore depends on the device date at the moment
	 * of the tap.
	 */
	private OnItemClick onItemClick = new OnItemClick()
	{
		@Override
		public void onClick(String id) {
			String url = String.format(Constants.URL.INVOICE_URL, Utility.convertMd5(Utility.convertDateFormat("ddMMyyyy", new Date())), id);
			startInvoiceView(url);
		}
	};

	/**
	 * Adds one TripDetailRowView per invoice, each wired to onItemClick, and reveals the area. An
	 * empty list leaves the area as laid out.
	 */
	private void setInvoiceUrl(@NonNull ArrayList<InvoiceData> list)
	{
		if(list.size() > 0)
		{
			linearReceiptArea.setVisibility(View.VISIBLE);
			for(int i =0,l = list.size();i<l;i++)
			{
				TripDetailRowView row = new TripDetailRowView(this, list.get(i), onItemClick);
				linearReceiptArea.addView(row);
			}
		}
	}
}
