package com.pritatra.util;

public class Constants {

    // Date Format
    public static final String DATE_FORMAT = "ddMMyyyy";
    /**
     * SimpleDateFormat patterns: MM is month, mm is minute, HH is the 0–23 hour and h is the 1–12
     * hour. "h:mm:a" puts a colon before the AM/PM marker.
     */
    public static final String SIMPLE_DAY_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SIMPLE_HOUR_FORMAT = "HH:mm:ss";
    public static final String SIMPLE_HOUR = "h:mm:a";
    public static final String SIMPLE_DAY = "dd/MM/yyyy";
    public static final String SIMPLE_MONTH_FORMAT = "MMMM";
    public static final String SIMPLE_DAY_OF_WEEK_FORMAT = "EEEE";
    /**
     * All-zero timestamp text in SIMPLE_DAY_FORMAT layout. Compare it as a string; it is not a
     * real date to parse.
     */
    public static final String ZERO_DAY = "0000-00-00 00:00:00";
    /**
     * Milliseconds per day: 1000*60*60 = 3,600,000 as int, then times 24l gives a long 86,400,000.
     */
    public static final long DAY = 1000 * 60 * 60 * 24l;
    public static final int SUNDAY = 8;

    // TS 24
    public static final double TS_24_LAT = 10.777127d;
    public static final double TS_24_LNG = 106.677502d;


    public static final double SAFE_CA_LAT = 10.74328d;
    public static final double SAFE_CA_LNG = 106.701064d;


    // Request code
    public class REQUEST_CODE {
        public static final int REQUEST_SUCCESS = 1;
        public static final int REQUEST_FAIL = 2;

    }
    // Job Status code
    public class JOB_STATUS {
        /**
         * Codes are not contiguous: 104 has no name here, and JOB_DONE_AND_RATED jumps to 200. Do
         * not treat them as a range or ordinal.
         */
        public static final int WAITING_PRICING = 100;
        public static final int PRICING = 101;
        public static final int WORKING = 102;
        public static final int PAID = 103;
        public static final int JOB_DONE = 105;
        public static final int JOB_DONE_AND_RATED = 200;

    }
    // Request Service Type
    public class SERVICE_REQUEST_TYPE {
        /**
         * Passenger Request
         */
        public static final String PASSENGER_REQUEST = "0";
        /**
         * Driver request
         */
        public static final String DRIVER_REQUEST = "1";

    }
    // company rating
    public class COMPANY_RATING {
        // company rating
        public static final int ONE_STAR = 1;
        public static final int TWO_STAR = 2;
        public static final int THREE_STAR = 3;
        public static final int FOUR_STAR = 4;
        public static final int FIVE_STAR = 5;
    }

    // Book type
    public class BOOK_TYPE {
        /**
         * Two booking modes; BOOK_NOW_AFTER_KEY carries this value in requests.
         */
        public static final int BOOK_NOW = 1;
        public static final int BOOK_AFTER = 2;
    }
    // Price Status Code
    public class PRICE_STATUS {
        /**
         * Single-letter price statuses are compared as exact, case-sensitive strings.
         */
        public static final String CANCEL_PRICE = "C";
        public static final String ACCEPT_PRICE = "S";
        public static final String PRICE_RATE_KEY = "OK";
    }

    /**
     * Field names of the request and response JSON. A changed value breaks the matching field on
     * the other side, while a renamed constant does not.
     */
    public class JSON_KEY {

        /**
         * Your device type
         */
        public static final String DEVICE_TYPE_KEY = "device_type";
        /**
         * Your version OS of device
         */
        public static final String OS_VERSION_KEY = "os_version";
        /**
         * Book Now or Book With time info
         */
        public static final String BOOK_NOW_AFTER_KEY = "now_after";

        public static final String BOOK_PAY_BY_CASH = "pay_by_cash";


        /**
         * Referral code
         */
        public static final String REFERRAL_CODE_KEY = "referral_code";

        /**
         * service price
         */
        public static final String SERVICE_PRICE_KEY = "price_service";



        public static final String COD_AMOUNT_KEY = "cod_amount";

        /**
         * app version
         */
        public static final String APP_VERSION_KEY = "passenger_app_version";
        /**
         * Loading Type Code
         * @see LOADING_TYPE
         */
        public static final String LOADING_TYPE_KEY = "loading_type";
        public static final String BRAND_NAME_KEY = "brand_name";
        public static final String MOTOR_MODEL_KEY = "motor_model";
        public static final String CAR_MODEL_KEY = "model_id";
        public static final String CHECK_SERVICE_KEY = "check_service";
        public static final String START_SERVICE_KEY = "start_service";
        public static final String END_SERVICE_KEY = "end_service";
        /**
         * Time work
         */
        public static final String TIME_WORK_KEY = "time_work";
        /**
         * Your Latitude
         */
        public static final String PICK_LATITUDE_KEY = "latitude";
        /**
         * Your Longitude
         */
        public static final String PICK_LONGITUDE_KEY = "longitude";
        /**
         * Sub Code
         */
        public static final String SUB_ID_KEY = "sub_logid";
        /**
         * The passenger User id
         */
        public static final String USER_ID_KEY = "user_id";
        /**
         * Your User id
         */
        public static final String PASSENGER_USER_ID_KEY = "passenger_id";
        /**
         * promo code
         */
        public static final String PROMO_CODE_KEY = "promo_code";
        /**
         * Contact name
         */
        public static final String CONTACT_NAME_KEY = "contact_name";
        /**
         * Contact Phone
         */
        public static final String CONTACT_PHONE_KEY = "contact_phone";

        /**
         * Company id
         */
        public static final String COMPANY_ID_KEY = "company_id";
        /**
         * The job's id
         */
        public static final String TRIP_ID_KEY = "trip_id";
        /**
         * Your Note for this Job
         */
        public static final String NOTES_KEY = "notes";
        /**
         * Pick place
         */
        public static final String PICK_PLACE_KEY = "pickupplace";
        /**
         * Drop Place
         */
        public static final String DROP_PLACE_KEY = "dropplace";
        /**
         * Drop Lattitude
         */
        public static final String DROP_LATITUDE_KEY = "drop_latitude";
        /**
         * Drop Longitude
         */
        public static final String DROP_LONGTITUDE_KEY = "drop_longitude";
        /**
         * Pick Time
         */
        public static final String PICK_TIME_KEY = "pickup_time";
        /**
         * Distance
         */
        public static final String DISTANCE_KEY = "distance";
        /**
         * Service Type
         */
        public static final String SERVICE_TYPE_KEY = "service_type";
        /**
         * City name
         */
        public static final String CITY_NAME_KEY = "cityname";
        /**
         * Pick up Note
         */
        public static final String PICK_NOTE_KEY = "pickup_note";
        /**
         * Drop Note
         */
        public static final String DROP_NOTE_KEY = "drop_note";
        /**
         * Day of week if is book with time
         */
        public static final String DAY_OF_WEEK_MON_KEY = "mo_day";
        /**
         * Seven per-weekday flags, used together with BOOK_NOW_AFTER_KEY when the booking is made
         * with a time.
         */
        public static final String DAY_OF_WEEK_TUE_KEY = "tu_day";
        public static final String DAY_OF_WEEK_WED_KEY = "we_day";
        public static final String DAY_OF_WEEK_THUR_KEY = "th_day";
        public static final String DAY_OF_WEEK_FRI_KEY = "fr_day";
        public static final String DAY_OF_WEEK_SAT_KEY = "sa_day";
        public static final String DAY_OF_WEEK_SUN_KEY = "su_day";
        //
        // Job list Keys
        //

        public static final String PRICE_STATUS_KEY = "status";
        public static final String PRICE_NOTE_KEY = "note";
        /**
         * Total time for Moving Mode
         */
        public static final String TOTAL_MINS_KEY = "total_mins";
        public static final String TRIP_PRICE_CANCEL_KEY = "key_cancel";
        public static final String TRIP_PRICE_ID_KEY = "price_id";
        /**
         * The approx distance by google map
         */
        public static final String APPROX_DISTANCE_KEY = "approx_distance";
        /**
         * The approx duration by google map
         */
        public static final String APPROX_DURATION_KEY ="approx_duration";
        /**
         * Driver Id
         */
        public static final String DRIVER_ID_KEY = "driver_id";
        public static final String NEW_PASSENGERS_ID_KEY = "passengers_id";
        public static final String TRIP_PRICE_PASSENGER_SET_KEY = "passengers_set";
        public static final String JOB_KEY_RATE_KEY = "key_rating";
        /**
         * JOB Rate value
         */
        public static final String JOB_RATING_VALUE_KEY = "rating_value";
        /**
         * driver address
         */
        public static final String JOB_ADDRESS_KEY = "address";
        /**
         * Arrays to NewOldPrice, total price and distance
         */
        public static final String PRICE_OTHER_LIST_KEY = "arr_price_other";
        /**
         * the total price if job have some option
         */
        public static final String TOTAL_PRICE_OTHER_KEY = "total_price_other";
        public static final String DISTANCE_AWAY_KEY = "distance_away";
        /**
         * the item description if passenger choice ship
         */
        public static final String ITEM_DESC_KEY = "item_desc";

        public static final String BOOK_REQUEST_TYPE_KEY = "request_type";

        /**
         * facebook id
         */
        public static final String DIVER_FACEBOOK_ID = "driver_facebook_id";
        public static final String USER_FACEBOOK_ID = "user_facebook_id";

    }

    public class TRANSFER_KEY {
        /**
         * use this key to transfer data update driver location to show
         */
        public final static String UPDATE_DRIVER_LOCATION = "com.pritatra.location.driver";

        public final static String UPDATE_DRIVER_LOCATION_LATLNG = "com.pritatra.location.driver.laylng";


        /**
         * Transfer the order list data keys
         */
        public final static String ORDER_KEY = "com.pritatra.orderlist.order";
        /**
         * Transfer the order detail data
         */
        public final static String JOB_DETAIL = "com.pritatra.new.jobdetail";
        /**
         * Transfer the order detail type ... (job or deal)
         */
        public final static String JOB_DETAIL_DEAL = "com.pritatra.new.jobdetail.deal";
        /**
         * Transfer the order detail id
         */
        public final static String JOB_DETAIL_ID = "com.pritatra.new.jobdetail.id";
        /**
         * Transfer the informational location search result
         */
        public final static String TRANSFER_RESULT = "com.pritatra.new.result";
        /**
         * Transfer the pick place to another word
         */
        public final static String PICK_LOCATION = "com.pritatra.new.place";

        /**
         * Lat for the pick place
         */
        public final static String PICK_LAT = "com.pritatra.new.lat";

        /**
         * Lg for the pick place
         */
        public final static String PICK_LNG = "com.pritatra.new.lng";
        /**
         * use this key to transfer data for book taxi activity
         */
        public final static String EDIT_BOOK_KEY = "com.pritatra.edit.book";

        public class INTENT_URL {
            public final static String URL_LINK = "com.pritatra.partner.url";
            public final static String URL_LINK_INVOICE = "com.pritatra.invoice";
            public final static String URL_LINK_REGISTER = "com.pritatra.register";
            /**
             * The url link data from the link recevied from browser
             */
            public final static String URL_LINK_DATA = "com.pritatra.url_data";

        }
    }

    public class TRAVEL_STATUS {
        public static final int COMPLETE = 4;
        public static final int ONBOARD = 3;
        public static final int PAYMENT = 5;
    }

    public class CAR_MODEL {
        public static final int SICK_TAKE_CARE = 44;

    }

    /**
     * Service type codes are strings; G_115 is "1" despite its name.
     */
    public static class SERVICE_TYPE {
        public static final String G_MOVES = "2";
        public static final String G_HOMES = "3";
        public static final String G_115 = "1";
        public static final String G_BUS = "4";

    }

    /**
     * loading type for job
     */
    public static class LOADING_TYPE {
        /**
         * Loading type values sent under LOADING_TYPE_KEY.
         */
        public static final String TYPE_UNLOAD = "0";
        public static final String TYPE_LOADING = "1";
        public static final String TYPE_ONE_WAY = "2";
        public static final String TYPE_TWO_WAY = "3";
    }

    /**
     * list of json keys when job success got
     * for passenger purpose
     */
    public static class JSON_PARSE_KEY {
        /**
         * trip fee key
         */
        public static final String TRIP_FEE_KEY = "fare";
        /**
         * the Pritatra service key
         * Pls check on the below link
         *
         * @See {@link JSON_PARSE_KEY#TOTAL_TRIP_FEE_KEY}
         *
         */
        public static final String PRITATRA_SERVICE_KEY = "admin_amount";
        /**
         * Order Value for Company
         * Pls check on the below link
         *
         * @See {@link JSON_PARSE_KEY#TOTAL_TRIP_FEE_KEY}
         */
        public static final String ORDER_VALUE_KEY = "sale_amount";
        /**
         * total fare for company
         *  Pls check on the below link
         *
         * @see {@link JSON_PARSE_KEY#TOTAL_TRIP_FEE_KEY} and {@link JSON_PARSE_KEY#PRITATRA_SERVICE_KEY} and {@link JSON_PARSE_KEY#ORDER_VALUE_KEY}
         *
         */
        public static final String TOTAL_TRIP_FEE_KEY = "total_fare";

    }

    /**
     * Two-letter codes are language-only tags; the COUNTRY_ values are language_REGION tags in
     * underscore form.
     */
    public class LANGUAGE_TEXT {

        /**
         * key to set setting for WebView
         */
        public final static String TXT_VIETNAMESE =  "vi";
        public final static String TXT_ENGLISH =  "en";
        public final static String TXT_JAPANESE =  "ja";
        public final static String TXT_CHINESE =  "zh";
        public final static String TXT_KOREAN =  "ko";

        /**
         * key to set setting for API
         */
        public final static String COUNTRY_VIETNAM =  "vi_VN";
        public final static String COUNTRY_JAPAN =  "ja_JP";
        public final static String COUNTRY_USA =  "en_US";
        public final static String COUNTRY_KOREAN =  "ko_KR";
        public final static String COUNTRY_CHINA =  "zh_CN";
    }

    /**
     * server status code
     */
    public class THIRD_PARTY_ORDER_STATUS {
        /**
         * Order codes 1–5, separate from JOB_STATUS and TRAVEL_STATUS, which reuse some of the
         * same numbers.
         */
        public static final int ORDER_WAITING = 1;
        public static final int ORDER_ACCEPT = 2;
        public static final int ORDER_CANCEL = 3;
        public static final int ORDER_ON_GOING = 4;
        public static final int ORDER_DONE = 5;
    }

    public static class URL {

        /**
         * Format string with two %s slots filled in order: key first, then invoice ID, for example
         * String.format(INVOICE_URL, key, id).
         */
        public static final String INVOICE_URL = TaxiUtil.BASE_INVOICE_URL + "invoice/viewinvoice?key=%s&invoiceID=%s";
        public static final String REGISTER_URL = "http://www.register.example/web/index.php/vi/#gkMainbody";

    }

}
