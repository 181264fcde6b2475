/*
 * Shows the signed-in user's jobs in one of three tabs (waiting, ongoing, finished), and each tab
 * has its own ApiVolleyService list request. A tab tap, the header refresh and every onResume go
 * through updateView and then updateData. updateView records the tab and restyles the three
 * labels. updateData shows a loading indicator and sends the matching request with the language
 * and user id read from SessionSave. The shared volleyApiResult callback parses the reply into
 * JobDetailModel items and either attaches a new JobHistoryAdapter or shows the empty-state text,
 * and a job tap opens NewGHomeJobDetail. updateView needs the tab labels bound by initView, which
 * runs from priorChanges.
 */
package com.pritatra;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.adapter.ItemDecoration;
import com.pritatra.adapter.JobHistoryAdapter;
import com.pritatra.data.JobDetailModel;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.ServerResponseArray;
import com.pritatra.interfaces.GHomeJobClickCalback;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.FontHelper;
import com.pritatra.util.LogUtils;
import com.pritatra.util.SessionSave;
import com.pritatra.util.TaxiUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GHomeJobHistoryAct extends MainActivity implements View.OnClickListener {
    private static final String TAG = "GHomeJobHistoryAct";
    private RecyclerView recyHistory;
    private TextView tvNoBook;
    private TextView tvWaiting;
    private TextView tvOnGoing;
    private TextView tvFinish;
    private TextView leftIcon;
    private LinearLayout rightlay;
    private SlidingMenu menu;
    private JobHistoryAdapter mJobHistoryAdapter;

    /**
     * The three tabs. Each value picks one list request in updateData and one styling branch in
     * updateView.
     */
    private enum HISTORY_STATUS {WAITING, ONGOING, FINISH}

    /**
     * The tab last passed to updateView. onResume and the header refresh reload this tab, so the
     * user stays on the same tab after coming back from another screen. The first display shows
     * the waiting list.
     */
    private HISTORY_STATUS selectedPosition = HISTORY_STATUS.WAITING;

    /**
     * Adapter callback for job taps. The isPrice flag is ignored, so every tap opens the detail
     * screen in the same way.
     */
    private GHomeJobClickCalback clickCallback = new GHomeJobClickCalback() {
        @Override
        public void onJobClick(JobDetailModel detailModel, boolean isPrice) {
            startJobDetail(detailModel);
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_g_home_history;
    }

    @Override
    public void Initialize() {
        // do nothing
    }

    /**
     * Takes this activity out of the shared TaxiUtil.mActivitylist, which onResume adds it to.
     */
    protected void onDestroy() {
        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }


    /**
     * Binds the header and tab views first, because updateView and updateData in onResume write to
     * those fields.
     */
    @Override
    public void priorChanges() {
        super.priorChanges();
        setupHeader();
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        TaxiUtil.mActivitylist.add(this);
        // Restyles and refetches the current tab each time the screen comes back into view, not
        // only on first creation.
        updateView(selectedPosition);
        updateData(selectedPosition);
    }

    private void initView() {
        FontHelper.applyFont(this, findViewById(R.id.linear_new_history));
        tvWaiting = findViewById(R.id.tv_waiting);
        tvWaiting.setOnClickListener(this);

        tvOnGoing = findViewById(R.id.tv_going);
        tvOnGoing.setOnClickListener(this);

        tvFinish = findViewById(R.id.tv_past_booking);
        tvFinish.setOnClickListener(this);

        tvNoBook = findViewById(R.id.tv_history_no_book);

        recyHistory = findViewById(R.id.recy_work_history);
        // Vertical, non-reversed list using the org.solovyev LinearLayoutManager, held through the
        // support-library type that setLayoutManager accepts.
        LinearLayoutManager manager = new org.solovyev.android.views.llm.LinearLayoutManager(GHomeJobHistoryAct.this, LinearLayoutManager.VERTICAL, false);
        recyHistory.setLayoutManager(manager);
        recyHistory.setItemAnimator(new DefaultItemAnimator());
        recyHistory.addItemDecoration(new ItemDecoration(GHomeJobHistoryAct.this));
    }

    private void setupHeader() {
        // header view part
        LinearLayout slideTxt = findViewById(R.id.leftIconTxt);
        slideTxt.setOnClickListener(this);
        leftIcon = findViewById(R.id.leftIcon);

        rightlay = findViewById(R.id.rightlay);
        rightlay.setOnClickListener(this);


        TextView rightIconTxt = findViewById(R.id.rightIconTxt);
        // Draws the refresh icon on the right of the header. Taps land on its parent rightlay,
        // which onClick treats as a reload of the selected tab.
        rightIconTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.book_refresh, 0);
        rightIconTxt.setCompoundDrawablePadding(5);


        TextView title = findViewById(R.id.header_titleTxt);
        title.setText(getResources().getString(R.string.menu_trip_history).toUpperCase());
        FontHelper.applyFont(this, title);

        // menu is still null when handed to MenuSlider. The SlidingMenu that slidemenu returns is
        // what menu holds afterward, and it is the one that menuClick and ClickMethod toggle.
        MenuSlider menu1 = new MenuSlider(this, menu);
        menu = menu1.slidemenu(this);
    }


    @Override
    public void onClick(View view) {
        // A tab id first restyles the labels and then fetches that tab's list. rightlay repeats
        // the same two calls with selectedPosition, so it acts as a refresh that keeps the current
        // tab.
        int id = view.getId();
        switch (id) {
            case R.id.tv_waiting:
                updateView(HISTORY_STATUS.WAITING);
                updateData(HISTORY_STATUS.WAITING);
                break;
            case R.id.tv_going:
                updateView(HISTORY_STATUS.ONGOING);
                updateData(HISTORY_STATUS.ONGOING);
                break;
            case R.id.tv_past_booking:
                updateView(HISTORY_STATUS.FINISH);
                updateData(HISTORY_STATUS.FINISH);
                break;
            case R.id.leftIconTxt:
                menuClick();
                break;
            case R.id.rightlay:
                updateView(selectedPosition);
                updateData(selectedPosition);
                break;
        }
    }

    /**
     * Sends one asynchronous request. The loading indicator shown here stays up until
     * volleyApiResult hides it in onSuccess or onFail. All three requests report back to that same
     * callback.
     */
    private void updateData(HISTORY_STATUS status) {
        showLoading(GHomeJobHistoryAct.this);
        String lang = SessionSave.getSession("Lang", GHomeJobHistoryAct.this);
        String userId = SessionSave.getSession("Id", GHomeJobHistoryAct.this);
        switch (status) {
            case WAITING:
                ApiVolleyService.getInstance().getPricingList(lang, userId, volleyApiResult);
                break;
            case ONGOING:
                ApiVolleyService.getInstance().getWorkingList(lang, userId, volleyApiResult);
                break;
            case FINISH:
                ApiVolleyService.getInstance().getJobDoneList(lang, userId, volleyApiResult);
                break;
        }
    }

    /**
     * Stores status in selectedPosition before restyling, so a later resume or refresh reuses it.
     * The chosen tab gets a white background and header_bgColor text. The other two get the
     * booking_unselect background and block text color.
     */
    private void updateView(HISTORY_STATUS status) {
        selectedPosition = status;
        switch (status) {
            case WAITING:
                tvWaiting.setBackgroundResource(R.color.white);
                tvOnGoing.setBackgroundResource(R.drawable.booking_unselect);
                tvFinish.setBackgroundResource(R.drawable.booking_unselect);

                tvWaiting.setTextColor(getResources().getColor(R.color.header_bgColor));
                tvOnGoing.setTextColor(getResources().getColor(R.color.block));
                tvFinish.setTextColor(getResources().getColor(R.color.block));
                break;
            case ONGOING:
                tvWaiting.setBackgroundResource(R.drawable.booking_unselect);
                tvFinish.setBackgroundResource(R.drawable.booking_unselect);
                tvOnGoing.setBackgroundResource(R.color.white);

                tvWaiting.setTextColor(getResources().getColor(R.color.block));
                tvOnGoing.setTextColor(getResources().getColor(R.color.header_bgColor));
                tvFinish.setTextColor(getResources().getColor(R.color.block));
                break;
            case FINISH:
                tvWaiting.setBackgroundResource(R.drawable.booking_unselect);
                tvOnGoing.setBackgroundResource(R.drawable.booking_unselect);
                tvFinish.setBackgroundResource(R.color.white);

                tvWaiting.setTextColor(getResources().getColor(R.color.block));
                tvOnGoing.setTextColor(getResources().getColor(R.color.block));
                tvFinish.setTextColor(getResources().getColor(R.color.header_bgColor));
                break;
        }
    }

    /**
     * Passes only the job id, under the key com.pritatra.new.jobdetail.id. The detail screen opens
     * on top of this one with the trans_left_in/stable animation pair, and this screen is not
     * finished.
     */
    private void startJobDetail(JobDetailModel detailModel) {
        Intent jobDetail = new Intent(this, NewGHomeJobDetail.class);
        jobDetail.putExtra("com.pritatra.new.jobdetail.id", detailModel.jobId);
        startActivity(jobDetail);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    /**
     * When the stored "Id" session value is empty, the menu button does not open the menu. It
     * starts HomeAct and finishes this screen instead. Otherwise it opens or closes the slide
     * menu.
     */
    private void menuClick() {
        if (SessionSave.getSession("Id", GHomeJobHistoryAct.this).equalsIgnoreCase("")) {
            Intent home = new Intent(GHomeJobHistoryAct.this, HomeAct.class);
            startActivity(home);
            finish();
            overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
        } else {
            menu.toggle();
        }
    }

    /**
     * Unlike the other start helpers below, this one also finishes the current activity, removing
     * it from the back stack.
     */
    private void startHomeActivity() {
        Intent home = new Intent(GHomeJobHistoryAct.this, HomeAct.class);
        startActivity(home);
        finish();
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startPaymentActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, PaymentOptionsAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startProfileActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, ProfileAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startFavouritesActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, FavouritesAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startSettingActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, Language.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startInvoiceDetailActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, com.pritatra.InvoiceDetailsAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startAboutActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, com.pritatra.AboutAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startFareActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, com.pritatra.FareAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startWalletActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, WalletAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    private void startInviteActivity() {
        Intent i = new Intent(GHomeJobHistoryAct.this, InviteFriendAct.class);
        startActivity(i);
        overridePendingTransition(R.anim.trans_left_in, R.anim.stable);
    }

    /**
     * Dispatches taps on slide-menu items by view id. Most items close the menu and then start
     * their screen. Home, book_taxi and logout act first and toggle after. gettaxi, history and
     * order_list only close the menu, and unknown ids do nothing.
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
                break;
            case R.id.menu_order_list:
                menu.toggle();
                break;
            case R.id.menu_payment:
                menu.toggle();
                startPaymentActivity();
                break;
            case R.id.menu_wallet:
                menu.toggle();
                startWalletActivity();
                break;
            case R.id.menu_me:
                menu.toggle();
                startProfileActivity();
                break;
            case R.id.menu_favourites:
                menu.toggle();
                startFavouritesActivity();
                break;
            case R.id.menu_fare:
                menu.toggle();
                startFareActivity();
                break;
            case R.id.menu_invite:
                menu.toggle();
                startInviteActivity();
                break;
            case R.id.menu_settings:
                menu.toggle();
                startSettingActivity();
                break;
            case R.id.menu_invoice_lay:
                menu.toggle();
                startInvoiceDetailActivity();
                break;
            case R.id.menu_about:
                menu.toggle();
                startAboutActivity();
                break;
            case R.id.book_taxi:
                startHomeActivity();
                menu.toggle();
                break;
            case R.id.menu_logout:
                logout(GHomeJobHistoryAct.this);
                menu.toggle();
                break;
        }
    }

    /**
     * Shared result handler for all three list requests. The three tags are handled identically,
     * so which list appears depends only on which request was sent. Any other tag only hides the
     * loading indicator.
     */
    private VolleyApiResult volleyApiResult = new VolleyApiResult() {
        @Override
        public void onSuccess(String result, String tag) {
            hideLoading();
            switch (tag) {
                case "passengers_list_waiting_reply":
                case "passengers_list_working":
                case "passengers_list_complete":
                    Type listWaiting = new TypeToken<ServerResponseArray<JobDetailModel>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Declared with the raw ServerResponseArray type. Gson still builds
                    // JobDetailModel elements in detail because the TypeToken carries the full
                    // generic type.
                    ServerResponseArray responseArray = gson.fromJson(result, listWaiting);
                    // A null response, a null detail list and an empty list all fall through to
                    // the empty-state branch.
                    if (responseArray != null && responseArray.detail != null && responseArray.detail.size() > 0) {
                        mJobHistoryAdapter = new JobHistoryAdapter(GHomeJobHistoryAct.this, responseArray.detail, true, clickCallback);
                        recyHistory.setAdapter(mJobHistoryAdapter);
                        recyHistory.setVisibility(View.VISIBLE);
                        tvNoBook.setVisibility(View.GONE);
                    } else {
                        // In the empty branch the new adapter is not attached to recyHistory. The
                        // list is hidden and tvNoBook is shown in its place.
                        mJobHistoryAdapter = new JobHistoryAdapter(GHomeJobHistoryAct.this, null, true, clickCallback);
                        recyHistory.setVisibility(View.GONE);
                        tvNoBook.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void onFail(String message, String tag) {
            // Any failure shows the server message as a toast, hides the loading indicator, logs
            // the request tag with the message, and closes this screen.
            ShowToast(GHomeJobHistoryAct.this, message);
            hideLoading();
            LogUtils.e(TAG, "error :: " + tag + " :: " + message);
            finish();
        }
    };
}
