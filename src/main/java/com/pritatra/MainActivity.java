/*
 * Base class for the screens. onCreate runs a fixed order: start the shared services once per
 * process, apply the session language, set the layout from setLayout, then call priorChanges and
 * Initialize, so views can be found in both. Dialogs and toasts go through runOnUiThread, so
 * network callbacks may call them from any thread. Static state holds the once-only service setup,
 * the app version and one GPS dialog shared by all screens. Side-menu rows land in ClickMethod,
 * which maps each row id to a screen and finishes the current screen unless it is the booking
 * screen.
 */
package com.pritatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.FontHelper;
import com.pritatra.util.NetworkStatus;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the app's screens: builds the screen from setLayout, priorChanges and Initialize, and
 * holds the dialogs, checks and side-menu actions they share.
 */
public abstract class MainActivity extends FragmentActivity {

    /**
     * Replaced by the package versionName on the first startServices; stays "1.0" if that lookup
     * fails.
     */
    public static String APP_VERSION = "1.0";

    /**
     * Static, so the HTTP service and image loader are set up by the first screen created in the
     * process and skipped afterwards.
     */
    private static boolean servicesReady;
    /**
     * One GPS dialog for all screens, so repeated calls show it once and a later enabled call from
     * any screen can close it.
     */
    private static Dialog gpsDialog;

    /**
     * The loading dialog; null while none is shown.
     */
    protected Dialog mshowDialog;

    public enum ValidateAction {
        isValueNULL, isValidCard, isValidExpiry, isItemDesc, isVaildAdditionalContct
    }

    public abstract int setLayout();

    public abstract void Initialize();

    /**
     * Runs after the layout is set and before Initialize.
     */
    public void priorChanges() {
        TaxiUtil.sContext = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code, so network and image loading are ready when priorChanges
        // or Initialize use them.
        startServices();
        setLocale();
        setContentView(setLayout());
        priorChanges();
        Initialize();
    }

    private void startServices() {
        if (servicesReady) {
            return;
        }
        Context app = getApplicationContext();
        ApiVolleyService.getInstance().initHttpRequest(app);
        // Guarded because the image loader is a process-wide singleton that may already be set up.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        }
        try {
            APP_VERSION = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        servicesReady = true;
    }

    /**
     * Applies the session language ("Lang") and country (the part after "_" of "Lang_Country");
     * with no language saved the device locale stays.
     */
    public void setLocale() {
        String lang = SessionSave.getSession("Lang", this);
        if (lang.equals("")) {
            return;
        }
        String country = SessionSave.getSession("Lang_Country", this);
        // Keeps the text after the first underscore: "en_US" gives "US"; with no underscore
        // indexOf is -1 and the whole string stays.
        country = country.substring(country.indexOf('_') + 1);
        Locale locale = new Locale(lang, country);
        // Also sets the default locale, so formatting with Locale.getDefault, as in
        // date_conversion, follows the chosen language.
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public void showLoading(final Context context) {
        runOnUiThread(() -> {
            // Skips a closing screen, and skips a second dialog while one is up, so nested calls
            // need only one hideLoading.
            if (isFinishing() || (mshowDialog != null && mshowDialog.isShowing())) {
                return;
            }
            mshowDialog = new Dialog(context, R.style.dialogwinddow);
            mshowDialog.setContentView(View.inflate(context, R.layout.progress_bar, null));
            // Not cancelable, so only hideLoading removes it.
            mshowDialog.setCancelable(false);
            mshowDialog.show();
        });
    }

    public void hideLoading() {
        runOnUiThread(() -> {
            if (mshowDialog != null) {
                mshowDialog.dismiss();
                mshowDialog = null;
            }
        });
    }

    public void ShowToast(final Context context, final String message) {
        runOnUiThread(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * A message dialog; the second button shows only when its text is not empty. Both buttons
     * close it.
     */
    public void alert_view(final Context context, final String title, final String message,
                           final String success_txt, final String failure_txt) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            final Dialog dialog = new Dialog(context, R.style.NewDialog);
            View view = View.inflate(context, R.layout.alert_view, null);
            dialog.setContentView(view);
            FontHelper.applyFont(context, view);
            ((TextView) view.findViewById(R.id.title_text)).setText(title);
            ((TextView) view.findViewById(R.id.message_text)).setText(message);
            Button success = (Button) view.findViewById(R.id.button_success);
            Button failure = (Button) view.findViewById(R.id.button_failure);
            success.setText(success_txt);
            success.setOnClickListener(v -> dialog.dismiss());
            // Null or empty failure text hides the second button, as validations does by passing
            // "".
            if (TextUtils.isEmpty(failure_txt)) {
                failure.setVisibility(View.GONE);
            } else {
                failure.setText(failure_txt);
                failure.setOnClickListener(v -> dialog.dismiss());
            }
            dialog.show();
        });
    }

    /**
     * Shows the GPS-disabled alert over the given screen, or closes it when GPS is on again.
     */
    public static void gpsalert(final Context context, boolean isEnabled) {
        if (isEnabled) {
            if (gpsDialog != null) {
                gpsDialog.dismiss();
                gpsDialog = null;
            }
            return;
        }
        // No second dialog while one shows, and none over a closing activity.
        if ((gpsDialog != null && gpsDialog.isShowing())
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        View view = View.inflate(context, R.layout.alert_view, null);
        gpsDialog = new Dialog(context, R.style.NewDialog);
        gpsDialog.setContentView(view);
        // Back cannot dismiss it; only a later call with isEnabled true closes it.
        gpsDialog.setCancelable(false);
        FontHelper.applyFont(context, view);
        ((TextView) view.findViewById(R.id.title_text)).setText(context.getString(R.string.message));
        ((TextView) view.findViewById(R.id.message_text)).setText(context.getString(R.string.gps_disable_message_disable));
        Button success = (Button) view.findViewById(R.id.button_success);
        success.setText(context.getString(R.string.settings));
        // Opens the system location settings; the dialog stays up until gpsalert is called with
        // true.
        success.setOnClickListener(v -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
        view.findViewById(R.id.button_failure).setVisibility(View.GONE);
        gpsDialog.show();
    }

    public boolean isOnline() {
        return NetworkStatus.isOnline(this);
    }

    /**
     * True when a passenger is signed in; otherwise asks to sign in.
     */
    public boolean isLogin(Context context) {
        if (!SessionSave.getSession("Id", context).equals("")) {
            return true;
        }
        ShowToast(context, getString(R.string.please_login));
        return false;
    }

    /**
     * Forgets the passenger (the chosen language stays), signs out of Facebook and opens HomeAct.
     */
    public void logout(Context context) {
        // Language read first and saved back after clearSession, so it survives the sign-out.
        String lang = SessionSave.getSession("Lang", context);
        String langCountry = SessionSave.getSession("Lang_Country", context);
        SessionSave.clearSession(context);
        SessionSave.saveSession("Lang", lang, context);
        SessionSave.saveSession("Lang_Country", langCountry, context);
        // Shared lists are emptied so the next passenger sees none of this one's data.
        TaxiUtil.bookinglist.clear();
        TaxiUtil.mTripHistorylist.clear();
        TaxiUtil.mFavouritelist.clear();
        TaxiUtil.mCreditcardlist.clear();
        LoginManager.getInstance().logOut();
        TaxiUtil.gotoHome(context);
        Intent intent = new Intent(this, HomeAct.class);
        // CLEAR_TOP closes the screens above an existing HomeAct in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * True when the value passes the check; otherwise its message is shown and false returned.
     */
    public boolean validations(ValidateAction action, Context context, String value) {
        // Null counts as empty, and surrounding spaces are ignored by every check.
        String text = value == null ? "" : value.trim();
        boolean valid;
        int message;
        switch (action) {
            case isValidCard:
                // 12 to 19 characters, each a digit or X.
                valid = text.matches("[0-9X]{12,19}");
                message = R.string.card_invalid;
                break;
            case isValidExpiry:
                valid = isFutureExpiry(text);
                message = R.string.expiry_invalid;
                break;
            case isItemDesc:
                valid = text.length() > 0;
                message = R.string.item_desc_required;
                break;
            case isVaildAdditionalContct:
                valid = text.length() > 0;
                message = R.string.req_contact;
                break;
            default:
                // isValueNULL and any other action only require non-empty text.
                valid = text.length() > 0;
                message = R.string.field_required;
                break;
        }
        if (!valid) {
            alert_view(context, getString(R.string.message), getString(message), getString(R.string.ok), "");
        }
        return valid;
    }

    /**
     * "M/yyyy" (or "MM/yy") not before the current month.
     */
    private static boolean isFutureExpiry(String text) {
        String[] parts = text.split("/");
        if (parts.length != 2) {
            return false;
        }
        try {
            int month = Integer.parseInt(parts[0].trim());
            int year = Integer.parseInt(parts[1].trim());
            // Two-digit years are read as 20xx, so "05/27" becomes month 5 of 2027.
            if (year < 100) {
                year += 2000;
            }
            Calendar now = Calendar.getInstance();
            // Year and month fold into one count of months; Calendar.MONTH is zero-based, hence
            // the +1. For current year Y and month M the bound is Y*12+M, and an expiry in that
            // same month equals it and passes.
            return month >= 1 && month <= 12
                    && year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Server time "yyyy-MM-dd HH:mm:ss" as "dd MMM yyyy, hh:mm a"; other text is returned as is.
     */
    public static String date_conversion(String date) {
        if (date == null) {
            return "";
        }
        try {
            // Parsed in US locale so server text reads the same in any device language; the output
            // follows the chosen default locale.
            Date parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            // Text not in the server format is returned unchanged.
            return date;
        }
    }

    /**
     * Side-menu rows of the screens that have no handler of their own: closes the menu and opens
     * the row's screen.
     */
    public void ClickMethod(View v) {
        // Walks up the view tree to the enclosing menu and shows the content, so the menu is
        // closed before the screen changes.
        for (ViewParent parent = v.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof SlidingMenu) {
                ((SlidingMenu) parent).showContent();
                break;
            }
        }
        // Any non-empty trip_id counts as a trip in progress; home and get-taxi then open
        // OngoingTrip.
        boolean onTrip = !SessionSave.getSession("trip_id", this).equals("");
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.menu_home_lay:
            case R.id.book_taxi:
                if (onTrip) {
                    target = OngoingTrip.class;
                } else {
                    TaxiUtil.gotoHome(this);
                    target = HomeAct.class;
                }
                break;
            case R.id.menu_gettaxi:
                if (onTrip) {
                    target = OngoingTrip.class;
                } else {
                    alert_view(this, getString(R.string.message), getString(R.string.no_going_trip),
                            getString(R.string.ok), "");
                }
                break;
            case R.id.menu_history:
                target = TripHistoryAct.class;
                break;
            case R.id.menu_order_list:
                // isLogin shows the sign-in toast itself, so nothing opens when it fails.
                if (isLogin(this)) {
                    target = OrderListAct.class;
                }
                break;
            case R.id.menu_payment:
                target = PaymentOptionsAct.class;
                break;
            case R.id.menu_wallet:
                target = WalletAct.class;
                break;
            case R.id.menu_me:
                target = ProfileAct.class;
                break;
            case R.id.menu_favourites:
                target = FavouritesAct.class;
                break;
            case R.id.menu_fare:
                target = FareAct.class;
                break;
            case R.id.menu_invite:
                target = InviteFriendAct.class;
                break;
            case R.id.menu_settings:
                target = Language.class;
                break;
            case R.id.menu_invoice_lay:
                target = InvoiceDetailsAct.class;
                break;
            case R.id.menu_about:
                target = AboutAct.class;
                break;
            case R.id.menu_logout:
                // logout opens HomeAct and finishes this screen itself; target stays null so
                // nothing else opens.
                logout(this);
                break;
            default:
                break;
        }
        // Choosing the current screen's own row only closes the menu.
        if (target != null && target != getClass()) {
            startActivity(new Intent(this, target));
            // The booking screen stays under the menu screens: "home" and book again return to it.
            if (!(this instanceof BookTaxiAct)) {
                finish();
            }
            overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
        }
    }
}
