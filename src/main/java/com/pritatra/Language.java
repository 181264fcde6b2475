/*
 * Shows a screen where the user picks the app language, through two paths that both end in a
 * reload of the screen. The list of rows built from langs saves the code under "Lang" and
 * "Lang_Country", applies it with setLocale and calls RefreshAct at once. The five text buttons
 * call changeLanguage, which saves the codes and then asks the server for core config; the screen
 * is rebuilt only after that reply has status 1. RefreshAct finishes every activity in
 * TaxiUtil.mActivitylist and starts a new Language, so all text is inflated again in the new
 * locale. ClickMethod also routes the sliding-menu items to other screens.
 */
package com.pritatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.data.MenuSlider;
import com.pritatra.interfaces.APIResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.APIService_Volley_JSON;
import com.pritatra.util.FontHelper;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class Language extends MainActivity implements View.OnClickListener {
	private TextView btnJapanese, btnVietnam, btnKorean, btnEnglish, btnChinese;

	private LinearLayout SlideImg;
	private SlidingMenu menu;
	private MenuSlider menu1;

	/**
	 * Static handle to the running instance, assigned in priorChanges so other screens can reach
	 * it.
	 */
	public static Activity mlang;

	TextView back_text,headertxt;
	TextView leftIcon;

	private ListView Language_list;
	/**
	 * Rows shown in Language_list; a row's position is the switch index in the item listener, so 0
	 * is English and 1 is Deutsch.
	 */
	String[] langs = { "English", "Deutsch" };
	private ArrayAdapter<String> listAdapter;
	ArrayList<String> langList = new ArrayList<String>();
	/**
	 * Label of the last tapped list row, read from langList at the tapped position.
	 */
	protected String selectedLanguage;

	@Override
	public int setLayout() {
		// The stored locale is applied before the layout id is returned, so the layout is inflated
		// with strings in the saved language.
		setLocale();
		return R.layout.language_lay;
	}

	@Override
	public void priorChanges() {
		super.priorChanges();
		mlang = this;
		TaxiUtil.sContext = this;

		// Apply FONT
		FontHelper.applyFont(this, findViewById(R.id.about_containlay));

		FontHelper.applyFont(this, findViewById(R.id.headlayout));
		// Menu
		menu1 = new MenuSlider(Language.this, menu);
		// The SlidingMenu returned here is what the menu field holds from now on; every later
		// menu.toggle() call uses it.
		menu = menu1.slidemenu(Language.this);

		SlideImg = (LinearLayout) findViewById(R.id.leftIconTxt);
		// Tags the current screen in the shared TaxiUtil state.
		TaxiUtil.current_act = "Language";
		headertxt = (TextView) findViewById(R.id.header_titleTxt);
		headertxt.setText(getResources().getString(R.string.settings));
		leftIcon = (TextView) findViewById(R.id.leftIcon);
		leftIcon.setVisibility(View.VISIBLE);
		back_text = (TextView) findViewById(R.id.back_text);
		back_text.setVisibility(View.GONE);
		Language_list = (ListView) findViewById(R.id.language_list);
		// Copies the fixed labels into the list that backs the adapter, so langList.get(i) in the
		// click listener matches the shown row.
		langList.addAll(Arrays.asList(langs));
		listAdapter = new FontHelper.MySpinnerAdapter(Language.this,
				R.layout.simplerows, langList);

		Language_list.setAdapter(listAdapter);
	}

	@Override
	public void Initialize() {
		Language_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							AdapterView<?> adapterView,
							View view, int i, long l) {

						// Example: tapping row 1 stores "Deutsch" here and takes case 1 below.
						selectedLanguage = langList.get(i);
						// A booking screen that is still open is closed so it is not left showing
						// text in the old language.
						if (BookTaxiAct.mBookAct != null) {
							BookTaxiAct.mBookAct.finish();
						}
						// The dialog stays up through the restart; onDestroy hides it.
						showLoading();

						switch (i) {
						case 0:
							// Codes are saved and the locale is applied only when the stored
							// language differs, but RefreshAct below runs either way, so tapping
							// the current language still restarts the screen.
							if (!SessionSave.getSession("Lang",
									Language.this).equals("en")) {
								SessionSave.saveSession(
										"Lang", "en",
										Language.this);
								// List path stores en_GB for English, while changeLanguage stores
								// en_US.
								SessionSave
										.saveSession(
												"Lang_Country",
												"en_GB",
												Language.this);
								setLocale();
							}
							RefreshAct();
							break;

						case 1:
							if (!SessionSave.getSession("Lang",
									Language.this).equals("de")) {
								SessionSave.saveSession(
										"Lang", "de",
										Language.this);
								SessionSave
										.saveSession(
												"Lang_Country",
												"de_DE",
												Language.this);
								setLocale();
							}
							RefreshAct();
							break;

						case 2:
							if (!SessionSave.getSession("Lang",
									Language.this).equals("ar")) {
								SessionSave.saveSession(
										"Lang", "ar",
										Language.this);
								SessionSave
										.saveSession(
												"Lang_Country",
												"ar_EG",
												Language.this);
								setLocale();
							}
							RefreshAct();
							break;

						case 3:
							if (!SessionSave.getSession("Lang",
									Language.this).equals("fr")) {
								SessionSave.saveSession(
										"Lang", "fr",
										Language.this);
								SessionSave
										.saveSession(
												"Lang_Country",
												"fr_FR",
												Language.this);
								setLocale();
							}
							RefreshAct();
							break;

						case 4:
							if (!SessionSave.getSession("Lang",
									Language.this).equals("de")) {
								SessionSave.saveSession(
										"Lang", "de",
										Language.this);
								SessionSave
										.saveSession(
												"Lang_Country",
												"de_DE",
												Language.this);
								setLocale();
							}
							RefreshAct();
							break;
						}
					}
				});

		SlideImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menu.toggle();
			}
		});
		
		// The buttons are looked up only here, so updateLangugeSelected must not run before
		// Initialize has set them.
		btnEnglish = (TextView)findViewById(R.id.btn_lanuage_en);
		btnEnglish.setOnClickListener(this);
		btnVietnam = (TextView)findViewById(R.id.btn_lanuage_vt);
		btnVietnam.setOnClickListener(this);
		btnJapanese = (TextView)findViewById(R.id.btn_lanuage_jp);
		btnJapanese.setOnClickListener(this);
		btnKorean = (TextView) findViewById(R.id.btn_lanuage_ko);
		btnKorean.setOnClickListener(this);		
		btnChinese = (TextView)findViewById(R.id.btn_lanuage_zh);
		btnChinese.setOnClickListener(this);
		
		
		// Marks the stored language with the tick; a stored code outside the five handled ones
		// leaves every button's drawable unchanged.
		updateLangugeSelected(SessionSave.getSession("Lang", this));
	}

	/**
	 * Builds a non-cancelable progress dialog and stores it in the inherited mshowDialog field,
	 * replacing any earlier reference.
	 */
	private void showLoading() {
		View view = View.inflate(Language.this, R.layout.progress_bar,
				null);
		mshowDialog = new Dialog(Language.this, R.style.dialogwinddow);
		mshowDialog.setContentView(view);
		mshowDialog.setCancelable(false);
		mshowDialog.show();
	}

	/**
	 * Handles the sliding-menu items by view id; most items start their screen, finish this one
	 * and play the left-in transition.
	 */
	public void ClickMethod(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.menu_home_lay:

			gotoHome();

			break;

		case R.id.menu_gettaxi:

			try {

				// A non-empty trip_id means a trip is in progress; otherwise the user gets a
				// message dialog instead of a screen change.
				if (!SessionSave.getSession("trip_id", Language.this).equals(""))

				{

					intent = new Intent(Language.this, OngoingTrip.class);
					intent.setFlags(810123264);
					startActivity(intent);


				} else {
					alert_view(
							Language.this,
							""
									+ getResources().getString(
											R.string.message),
							""
									+ getResources().getString(
											R.string.no_going_trip), ""
									+ getResources().getString(R.string.ok),
							"");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.menu_history:
			intent = new Intent(Language.this, TripHistoryAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);

			break;
			
		
				// The menu is closed first and the action waits 500 ms; with an empty "Id" the
				// user is told to log in and this screen stays open.
				case R.id.menu_order_list:

		         menu.toggle();

		         new Handler().postDelayed(new Runnable() {
		             @Override
		             public void run() {

		                   if (!SessionSave.getSession("Id", Language.this).equalsIgnoreCase("")) {
		                         Intent orderList_act = new Intent(Language.this,OrderListAct.class);
		                         startActivity(orderList_act);
		                         overridePendingTransition(R.anim.trans_left_in,R.anim.stable);
		                         finish();
		                         }
		                   else
		                   {
		                         ShowToast(Language.this, getResources().getString(R.string.please_login));
		                   }
		             }
		         }, 500);
		         break;

		case R.id.menu_payment:

			intent = new Intent(Language.this, PaymentOptionsAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_wallet:

			intent = new Intent(Language.this, WalletAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;
			
		case R.id.menu_me:

			intent = new Intent(Language.this, ProfileAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_favourites:

			intent = new Intent(Language.this, FavouritesAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_fare:

			intent = new Intent(Language.this, FareAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_invite:

			intent = new Intent(Language.this, InviteFriendAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_settings:
			// Settings only closes the menu, since this screen already shows the settings title.
			menu.toggle();
			break;

		case R.id.menu_invoice_lay:

			intent = new Intent(Language.this, InvoiceDetailsAct.class);

			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.menu_about:

			intent = new Intent(Language.this, AboutAct.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			break;

		case R.id.book_taxi:

			// With a trip in progress this goes to OngoingTrip; without one it calls
			// TaxiUtil.gotoHome and then opens HomeAct.
			if (!(SessionSave.getSession("trip_id", Language.this).equals(""))) {

				// Call Ongoing Trip Act.
				intent = new Intent(Language.this, OngoingTrip.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			} else {
				TaxiUtil.gotoHome(Language.this);
				intent = new Intent(Language.this, HomeAct.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
			break;

		case R.id.menu_logout:
			menu.toggle();
			try {
				// Any exception from logout is swallowed, so the click ends quietly.
				logout(Language.this);
			} catch (Exception e) {
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Saves the language and country codes for one of five codes and applies them; an unknown code
	 * saves nothing but still sends the config request. The screen is rebuilt later, in
	 * CoreConfigCall, not here.
	 */
	private void changeLanguage(String lang_code) {
		switch (lang_code) {
		case "en":
			SessionSave.saveSession("Lang", "en", this);
			SessionSave.saveSession("Lang_Country", "en_US", this);
			setLocale();
			break;
		case "vi":
			SessionSave.saveSession("Lang", "vi", this);
			SessionSave.saveSession("Lang_Country", "vi_VN", this);
			setLocale();
			break;
		case "ja":
			SessionSave.saveSession("Lang", "ja", this);
			SessionSave.saveSession("Lang_Country", "ja_JP", this);
			setLocale();
			break;
		case "ko":
			SessionSave.saveSession("Lang", "ko", this);
			SessionSave.saveSession("Lang_Country", "ko_KR", this);
			setLocale();
			break;
		case "zh":
			SessionSave.saveSession("Lang", "zh", this);
			SessionSave.saveSession("Lang_Country", "zh_CN", this);
			setLocale();
			break;
		default:
			break;
		}
		// The constructor sends the request itself; the object is not kept, and the reply arrives
		// through getResult.
		new CoreConfigCall("type=getcoreconfig");
	}

	/**
	 * Sends the core config request and, on a reply with status 1, copies the fields of the first
	 * detail entry into SessionSave before restarting the screen.
	 */
	private class CoreConfigCall implements APIResult {

		public CoreConfigCall(String url_value) {
			APIService_Volley_JSON service = new APIService_Volley_JSON(
					Language.this, this, null, false);
			service.execute(url_value);
		}

		@Override
		public void getResult(boolean issuccess, String response) {
			// On failure the response text is shown as a toast and no restart happens, so the new
			// language is saved but the open screen keeps its old strings.
			if (issuccess) {
				try {
					JSONObject jobj = new JSONObject(response);
					// Any status other than 1 is ignored silently, with no toast and no restart.
					if (jobj.getInt("status") == 1) {
						// Every value comes from element 0 of detail; a missing key throws, the
						// catch below stops the remaining saves and the restart, and keys saved
						// before it stay saved.
						JSONArray jarr = jobj.getJSONArray("detail");

						SessionSave.saveSession("facebook_share",
								jarr.getJSONObject(0).getString(
										"facebook_share"), Language.this);

						SessionSave.saveSession("twitter_share",
								jarr.getJSONObject(0).getString(
										"twitter_share"), Language.this);

						SessionSave.saveSession("About", jarr.getJSONObject(0)
								.getString("aboutpage_description"),
								Language.this);

						SessionSave.saveSession("Currency", jarr
								.getJSONObject(0).getString("site_currency"),
								Language.this);

						SessionSave.saveSession("AdminMail", jarr
								.getJSONObject(0).getString("admin_email"),
								Language.this);

						SessionSave.saveSession("TellfrdMsg", jarr
								.getJSONObject(0).getString("share_content"),
								Language.this);

						SessionSave.saveSession("ShaerMsg", jarr
								.getJSONObject(0).getString(
										"tell_to_friend_subject"),
								Language.this);

						SessionSave.saveSession("Metric", jarr
								.getJSONObject(0).getString("metric"),
								Language.this);
						// Metric_type derives from Metric: "MILES" gives "m", and "KM" or any
						// other value, such as "NM", gives "k".
						if (SessionSave.getSession("Metric", Language.this)
								.equals("MILES")) {
							SessionSave.saveSession("Metric_type", "m",
									Language.this);
						} else if (SessionSave.getSession("Metric",
								Language.this).equals("KM")) {
							SessionSave.saveSession("Metric_type", "k",
									Language.this);
						} else {
							SessionSave.saveSession("Metric_type", "k",
									Language.this);
						}

						SessionSave.saveSession("api_base", jarr
								.getJSONObject(0).getString("api_base"),
								Language.this);

						SessionSave.saveSession("logo_base", jarr
								.getJSONObject(0).getString("logo_base"),
								Language.this);

						SessionSave.saveSession("site_logo", jarr
								.getJSONObject(0).getString("site_logo"),
								Language.this);

						// Store cancellation setting
						SessionSave.saveSession("Cancellation_setting", jarr
								.getJSONObject(0).getString(
										"cancellation_setting"), Language.this);

						SessionSave.saveSession("facebook_key",
								jarr.getJSONObject(0).getString("facebook_key"),
								Language.this);
						SessionSave.saveSession("skip_credit", jarr
								.getJSONObject(0).getString("skip_credit"),
								Language.this);

						SessionSave.saveSession("model_details", jarr
								.getJSONObject(0).getString("model_details"),
								Language.this);

						SessionSave.saveSession("referral_code_info", jarr
								.getJSONObject(0)
								.getString("referral_code_info"), Language.this);

						// Runs only after every field is saved, so the rebuilt screens read the
						// new config.
						RefreshAct();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ShowToast(Language.this, response);
			}
		}
	}
	/**
	 * Tells the user the language changed, finishes every tracked activity and starts a fresh
	 * Language in place of this one. If anything throws, it falls back to SplashAct with clear-top
	 * and new-task flags.
	 */
	private void RefreshAct() {

		try {

			ShowToast(
					Language.this,
					""
							+ getResources().getString(
									R.string.language_changed));

			// The size is read once before the loop, and each tracked activity is finished by
			// index.
			int length = TaxiUtil.mActivitylist.size();

			if (length != 0) {
				for (int i = 0; i < length; i++) {
					TaxiUtil.mActivitylist.get(i).finish();

				}
			}

			Intent splashIntent = new Intent(Language.this, Language.class);
			startActivity(splashIntent);
			finish();
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_right_out);

		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(getApplicationContext(), SplashAct.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();

		}
	}
	/**
	 * Shows the loading dialog, finishes every tracked activity, then opens OngoingTrip when a
	 * trip_id is stored or just finishes this screen. Both the Home menu item and the back key use
	 * it; on an exception it restarts at SplashAct.
	 */
	private void gotoHome() {

		try {

			showLoading();
			int length = TaxiUtil.mActivitylist.size();

			if (length != 0) {
				for (int i = 0; i < length; i++) {
					TaxiUtil.mActivitylist.get(i).finish();

				}

			}

			if (!(SessionSave.getSession("trip_id", Language.this).equals(""))) {

				// Call Ongoing Trip Act.
				Intent intentOngoing = new Intent(Language.this,
						OngoingTrip.class);
				startActivity(intentOngoing);
				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);

			} else {

				finish();
				overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Intent i = new Intent(getApplicationContext(), SplashAct.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();

		}
	}
	/**
	 * Handles the five language buttons; a button acts only when the stored "Lang" differs,
	 * ignoring case, from its code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lanuage_en:
			if(!SessionSave.getSession("Lang", this).equalsIgnoreCase("en")){
				// The tick moves at once, before the config request, so it can show the new
				// language even if the request later fails.
				updateLangugeSelected("en");
				changeLanguage("en");
			}
			break;
			
		case R.id.btn_lanuage_vt:
			if(!SessionSave.getSession("Lang", this).equalsIgnoreCase("vi")){
				updateLangugeSelected("vi");
				changeLanguage("vi");
			}
			break;
			
		case R.id.btn_lanuage_jp:
			if(!SessionSave.getSession("Lang", this).equalsIgnoreCase("ja")){
				updateLangugeSelected("ja");
				changeLanguage("ja");
			}
			break;
			
		case R.id.btn_lanuage_zh:
			if(!SessionSave.getSession("Lang", this).equalsIgnoreCase("zh")){
				updateLangugeSelected("zh");
				changeLanguage("zh");
			}
			break;
			
		case R.id.btn_lanuage_ko:
			if(!SessionSave.getSession("Lang", this).equalsIgnoreCase("ko")){
				updateLangugeSelected("ko");
				changeLanguage("ko");
			}
			break;
			
		default:
			break;
		}
	}
	/**
	 * Puts tick_focus on the button for the given code and the gray arrow on the other four;
	 * unmatched codes change nothing.
	 */
	private void updateLangugeSelected(String languge_text) {
		switch (languge_text) {
		case "vi":
			btnJapanese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnChinese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnKorean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnVietnam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_focus, 0);
			btnEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			break;
		case "en":
			btnJapanese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnChinese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnKorean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnVietnam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_focus, 0);
			break;

		case "ja":
			btnJapanese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_focus, 0);
			btnChinese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnKorean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnVietnam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			break;
			
		case "ko":
			btnJapanese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnChinese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnKorean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_focus, 0);
			btnVietnam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			break;
		case "zh":
			btnJapanese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnChinese.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tick_focus, 0);
			btnKorean.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnVietnam.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			btnEnglish.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_gray, 0);
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back does the same as the Home menu item instead of the default back handling.
		gotoHome();
	}

	@Override
	protected void onDestroy() {
		// The dialog from showLoading is non-cancelable, so hideLoading is called here before the
		// base teardown.
		hideLoading();
		super.onDestroy();
	}
}
