/*
 * Holds process-wide static state that screens hand to one another: server base addresses, the
 * list of open activities, and cached booking, trip, favourite, card and company lists. It also
 * keeps the car-model drawable tables, and flags with coordinates for rebooking, favourites and
 * address picking. None of these fields is synchronised, and only gotoHome resets anything, by
 * clearing the activity list. A value one screen sets stays until another screen overwrites it.
 */
package com.pritatra.util;

import android.app.Activity;
import android.content.Context;

import com.pritatra.R;
import com.pritatra.data.CompanyData;
import com.pritatra.data.CreditCardData;
import com.pritatra.data.FavouriteData;
import com.pritatra.data.TripHistoryData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared between the screens, and the server addresses. Every address is built from the
 * system property "pritatra.server".
 */
public class TaxiUtil {

    /**
     * The property is read once when the class loads. Without it, every address points at port
     * 8089 on localhost, and setting the property later does not change the four constants.
     */
    public static final String SERVER = System.getProperty("pritatra.server", "http://localhost:8089");
    /**
     * Both API roots end with "?", so callers append query parameters directly.
     */
    public static final String APIBase_Path = SERVER + "/api/index.php?";
    public static final String APIBase_Path_New = SERVER + "/api_new/index.php?";
    public static final String BASE_INVOICE_URL = SERVER + "/";

    /**
     * Screens added here are held by strong references until gotoHome finishes them and clears the
     * list.
     */
    public static ArrayList<Activity> mActivitylist = new ArrayList<Activity>();
    /**
     * Set only by the constructor, so it stays null until a TaxiUtil is created.
     */
    public static Context sContext;
    public static String current_act = "";

    public static ArrayList<HashMap<String, String>> bookinglist = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> HSbookinglist = new ArrayList<HashMap<String, String>>();
    public static ArrayList<TripHistoryData> mTripHistorylist = new ArrayList<TripHistoryData>();
    public static ArrayList<FavouriteData> mFavouritelist = new ArrayList<FavouriteData>();
    public static ArrayList<CreditCardData> mCreditcardlist = new ArrayList<CreditCardData>();
    public static ArrayList<CompanyData> mCompanylist = new ArrayList<CompanyData>();

    /**
     * Car model images indexed by model id; ids past the end use the per-service defaults.
     */
    public static int[] modelGallery = { R.drawable.car1_unfocus, R.drawable.car2_unfocus, R.drawable.car3_unfocus,
            R.drawable.s2_car1_unfocus, R.drawable.s2_car2_unfocus, R.drawable.s2_car3_unfocus,
            R.drawable.s3_car1_unfocus, R.drawable.s3_car2_unfocus, R.drawable.s3_car3_unfocus };
    /**
     * Parallel to modelGallery: the same index gives the highlighted image of the same model.
     */
    public static int[] modelGalleryFocus = { R.drawable.car11_focus, R.drawable.car22_focus, R.drawable.car33_focus,
            R.drawable.s2_car1, R.drawable.s2_car2, R.drawable.s2_car3,
            R.drawable.s3_car1, R.drawable.s3_car2, R.drawable.s3_car3 };
    /**
     * Two entries, matched by index with defaultModelGalleryFocus below.
     */
    public static int[] defaultModelGallery = { R.drawable.car1_unfocus, R.drawable.s2_car1_unfocus };
    public static int[] defaultModelGalleryFocus = { R.drawable.car11_focus, R.drawable.s2_car1 };

    public static String device_type = "2";
    public static String device_brandname = "";
    public static String device_osversion_release = "";

    public static boolean isTakeCare;
    public static String pAddress = "";

    public static com.pritatra.data.OrderModel OrderModel;
    public static boolean isBookFromOrderList;

    public static boolean isBookAginPastHistory;
    public static double book_agin_Pickup_lat, book_agin_Pickup_lng, book_agin_Drop_lat, book_agin_Drop_lng;
    public static String book_agin_Pickup_Address = "", book_agin_Drop_Address = "";

    public static boolean isBookAginFavourite;
    public static double fav_book_agin_Pickup_lat, fav_book_agin_Pickup_lng, fav_book_agin_Drop_lat, fav_book_agin_Drop_lng;
    public static String fav_book_agin_Pickup_Address = "", fav_book_agin_Drop_Address = "";
    public static String fav_book_again_Item_Desc = "", fav_book_again_Add_Contact_Name = "",
            fav_book_again_Add_Contact_Num = "", fav_book_again_Loading_type = "";

    public static boolean FromFav;
    public static double p_lat, p_lng, d_lat, d_lng;
    public static String p_place = "", d_place = "";

    public static String selectedLocType = "";
    public static boolean isSelectedAddress;
    public static String selectedAddress = "";
    public static double selectedLattitude, selectedLongitude;

    public static boolean isChooseAddress;
    public static String chooseAddress = "";
    public static double chooseLattitude, chooseLongitude;

    public TaxiUtil(Context context) {
        sContext = context;
    }

    /**
     * Same answer as NetworkStatus.isOnline, including false for a null context.
     */
    public static boolean isOnline(Context context) {
        return NetworkStatus.isOnline(context);
    }

    /**
     * Finishes every tracked screen; callers start HomeAct afterwards, or use it to leave the app.
     */
    public static void gotoHome(Context context) {
        // Looping over a copy keeps the iteration valid even if a finishing screen changes
        // mActivitylist meanwhile.
        for (Activity activity : new ArrayList<Activity>(mActivitylist)) {
            activity.finish();
        }
        // Clearing afterwards drops the references to the finished screens, so the next screen
        // starts an empty list.
        mActivitylist.clear();
    }
}
