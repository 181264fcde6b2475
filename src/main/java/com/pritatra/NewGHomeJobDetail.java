/*
 * Shows one booked job, loaded by a trip id passed in the launching intent, and lets the user act
 * on it. initView binds the views and requests the trip detail. Every server reply arrives in the
 * single volleyApiResult callback, which picks its branch from the request tag and either renders
 * the model through updateView or closes the screen. jobDetail holds the server copy,
 * jobDetailEdit the copy that the edit screen and re-pricing use, and isEdit and isWaitPricing
 * decide whether the agree button may send an acceptance. updateView must run only after initView
 * has bound every view it touches.
 */
package com.pritatra;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pritatra.adapter.ItemDecoration;
import com.pritatra.adapter.OtherFeeAdapter;
import com.pritatra.data.ChatModel;
import com.pritatra.data.JobDetailModel;
import com.pritatra.data.JobPriceDetail;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.ServerResponseObject;
import com.pritatra.data.WeekDayModel;
import com.pritatra.interfaces.VolleyApiResult;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.service.ApiVolleyService;
import com.pritatra.util.Constants;
import com.pritatra.util.DialogUtils;
import com.pritatra.util.FontHelper;
import com.pritatra.util.LogUtils;
import com.pritatra.util.RoundedImageView;
import com.pritatra.util.SessionSave;
import com.pritatra.util.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The activity is its own click listener, so every clickable view registered below is routed to
 * onClick, which switches on the view id.
 */
public class NewGHomeJobDetail extends MainActivity implements View.OnClickListener {

    private static final String TAG = "NewGHomeJobDetail";
    private SlidingMenu menu;
    private TextView leftIcon, back;
    private LinearLayout rightlay;

    private RoundedImageView imgJobWorkerImage;
    private TextView tvJobWorkerName, tvJobWorkerPhone,
            tvWaitPricing,
            tvJobChangeWorkInformation,
            tvJobId,
            tvJobAddress, tvJobPaymentStatus,
            tvJobTime, tvJobTotalWorkDay,
            tvJobStartDay, tvJobStartMonth,
            tvJobEndDay, tvJobEndMonth, tvJobDayofWeek,
            tvJobRate, tvJobTotalPrice, tvJobNote,
            tvJobStartDayofWeek,
            tvJobEndDayofWeek;
    private EditText txtJobNote;

    private RatingBar ratingBarJob;

    private TableLayout tablePricing;
    private LinearLayout linearEditPrice;
    private LinearLayout linearJobPaymentStatus;

    private Button btnAgreePrice;

    private RecyclerView recyJobPriceDetail;

    /**
     * Working copy that is sent to the edit screen and to the re-pricing request. After a
     * trip_details reply it is the same object as jobDetail, so changing one changes both until
     * onActivityResult replaces it with the returned copy.
     */
    private JobDetailModel jobDetailEdit;

    /**
     * Model from the last successful detail reply. Accept, cancel and rate all read jobId and
     * jobPriceID from it.
     */
    private JobDetailModel jobDetail;

    private OtherFeeAdapter otherFeeAdapter;

    /**
     * Becomes true once the edit screen returns a model that differs from jobDetail, and nothing
     * here sets it back. While it is true the agree button only shows a toast.
     */
    private boolean isEdit = false;
    /**
     * Recomputed by every updateViewFollowStatus call, and true only for the WAITING_PRICING
     * status.
     */
    private boolean isWaitPricing = false;

    /**
     * Comments with a non-empty message only. It is rebuilt on every updateView and shown in the
     * note dialog.
     */
    private ArrayList<ChatModel> chatModels;

    private View layoutRating;

    /* request code for Edit book */
    private static final int EDIT_BOOK_REQUEST_CODE = 1;


    @Override
    public int setLayout() {
        return R.layout.activity_g_home_job_detail;
    }

    @Override
    public void Initialize() {
        initView();
    }

    @Override
    public void priorChanges() {
        super.priorChanges();
        setupHeader();
    }

    /**
     * Only the edit-booking result is handled. A returned model that is not equal to jobDetail
     * marks the job as edited and is shown as waiting for pricing. An equal model is still
     * rendered, so the screen always shows the returned copy.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case EDIT_BOOK_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("com.pritatra.edit.book")) {
                        jobDetailEdit = (JobDetailModel) data.getSerializableExtra("com.pritatra.edit.book");
                        if (!jobDetail.equals(jobDetailEdit)) {
                            isEdit = true;
                            // updateView parses jobStatus with Integer.parseInt, so the status is
                            // stored as a decimal string of the constant rather than a label.
                            jobDetailEdit.jobStatus = String.valueOf(Constants.JOB_STATUS.WAITING_PRICING);
                        }
                        updateView(jobDetailEdit);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view before any reply can call updateView, seeds the price list with a
     * placeholder row, and requests the trip detail using the id from the intent extra.
     */
    private void initView() {
        FontHelper.applyFont(this, findViewById(R.id.linear_job_detail));

        String tripId = "";

        if (getIntent().hasExtra("com.pritatra.new.jobdetail.id")) {
            tripId = getIntent().getStringExtra("com.pritatra.new.jobdetail.id");
        }

        // Without an id the activity is asked to finish, because there is nothing to load.
        if (TextUtils.isEmpty(tripId))
            finish();

        // The rating section starts hidden and only appears for the JOB_DONE status.
        layoutRating = findViewById(R.id.layout_rating);
        layoutRating.setVisibility(View.GONE);

        ratingBarJob = (RatingBar) layoutRating.findViewById(R.id.rate_job_detail);
        ratingBarJob.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            }
        });

        // The rating is sent only when this text is tapped, which reads the current star value
        // from ratingBarJob.
        tvJobRate = (TextView) layoutRating.findViewById(R.id.tv_job_detail_rate);
        tvJobRate.setOnClickListener(this);

        imgJobWorkerImage = (RoundedImageView) findViewById(R.id.img_worker_profile);

        tvJobWorkerName = (TextView) findViewById(R.id.tv_job_detail_worker_name);

        tvJobWorkerPhone = (TextView) findViewById(R.id.tv_job_detail_worker_phone);

        linearEditPrice = (LinearLayout) findViewById(R.id.linear_edit_price);

        tablePricing = (TableLayout) findViewById(R.id.table_job_detail_price);

        tvWaitPricing = (TextView) findViewById(R.id.tv_job_detail_wait_pricing);

        tvJobChangeWorkInformation = (TextView) findViewById(R.id.tv_job_detail_change_work_information);
        tvJobChangeWorkInformation.setOnClickListener(this);

        tvJobId = (TextView) findViewById(R.id.tv_job_detail_id);

        tvJobAddress = (TextView) findViewById(R.id.tv_job_detail_place);

        linearJobPaymentStatus = (LinearLayout)findViewById(R.id.linear_job_detail_payment_status);

        tvJobPaymentStatus = (TextView) findViewById(R.id.tv_job_detail_payment_status);

        tvJobTime = (TextView) findViewById(R.id.tv_job_detail_time);

        tvJobStartDay = (TextView) findViewById(R.id.tv_job_detail_start_day);
        tvJobStartMonth = (TextView) findViewById(R.id.tv_job_detail_start_month);
        tvJobStartDayofWeek = (TextView) findViewById(R.id.tv_job_detail_start_day_of_week);

        tvJobEndDay = (TextView) findViewById(R.id.tv_job_detail_end_day);
        tvJobEndMonth = (TextView) findViewById(R.id.tv_job_detail_end_month);
        tvJobEndDayofWeek = (TextView) findViewById(R.id.tv_job_detail_end_day_of_week);

        tvJobDayofWeek = (TextView) findViewById(R.id.tv_job_detail_day_of_week);

        tvJobTotalWorkDay = (TextView) findViewById(R.id.tv_job_detail_total_day);

        tvJobTotalPrice = (TextView) findViewById(R.id.tv_total_price);

        recyJobPriceDetail = (RecyclerView) findViewById(R.id.recy_job_price_detail_list);
        // The layout manager is written with its full name because the support LinearLayoutManager
        // is imported under the same simple name, and that import is used only for the VERTICAL
        // constant.
        RecyclerView.LayoutManager mLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyJobPriceDetail.setLayoutManager(mLayoutManager);
        recyJobPriceDetail.setItemAnimator(new DefaultItemAnimator());
        recyJobPriceDetail.addItemDecoration(new ItemDecoration(this));
        // Placeholder content until the detail reply arrives; updateView then replaces this
        // adapter with one built from the server prices.
        otherFeeAdapter = new OtherFeeAdapter(this, createTestData(), true);
        recyJobPriceDetail.setAdapter(otherFeeAdapter);

        tvJobNote = (TextView) findViewById(R.id.tv_job_note);
        tvJobNote.setOnClickListener(this);

        txtJobNote = (EditText) findViewById(R.id.ed_job_detail_notes);

        Button btnEditPrice = (Button) findViewById(R.id.btn_edit_price);
        btnEditPrice.setOnClickListener(this);

        btnAgreePrice = (Button) findViewById(R.id.btn_agree_price);
        btnAgreePrice.setOnClickListener(this);

        Button btnJobCancel = (Button) findViewById(R.id.btn_cancel_trip);
        btnJobCancel.setOnClickListener(this);

        // The loading indicator is hidden again in every success branch that renders or finishes,
        // and in onFail.
        showLoading(this);
        ApiVolleyService.getInstance().getTripDetail(SessionSave.getSession("Lang", this),
                tripId, volleyApiResult);
    }

    /**
     * Configures the shared header for a sub-screen: the menu icon and right area are hidden, a
     * back text is shown, and the title is upper-cased. The sliding menu is built from the current
     * menu field and the result is stored back into it.
     */
    private void setupHeader() {
        LinearLayout slideTxt = (LinearLayout) findViewById(R.id.leftIconTxt);
        slideTxt.setOnClickListener(this);
        leftIcon = (TextView) findViewById(R.id.leftIcon);

        leftIcon.setVisibility(View.GONE);
        rightlay = (LinearLayout) findViewById(R.id.rightlay);
        rightlay.setVisibility(View.GONE);
        back = (TextView) findViewById(R.id.back_text);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.header_titleTxt);
        title.setText(getString(R.string.job_detail_title).toUpperCase());

        FontHelper.applyFont(this, title);

        // left menu
        MenuSlider menu1 = new MenuSlider(NewGHomeJobDetail.this, menu);
        menu = menu1.slidemenu(this);
    }

    /**
     * Renders one model into the bound views. It is called with the server model after a detail
     * reply, or with the edited copy after the edit screen returns. Status handling runs first so
     * section visibility is settled before the content is filled.
     */
    private void updateView(JobDetailModel jobDetail) {
        updateViewFollowStatus(Integer.parseInt(jobDetail.jobStatus));

        final String lang = SessionSave.getSession("Lang",
                NewGHomeJobDetail.this);

        if (!TextUtils.isEmpty(jobDetail.jobDriverImage))
            ImageLoader.getInstance().displayImage(jobDetail.jobDriverImage, imgJobWorkerImage);

        tvJobWorkerName.setText(jobDetail.jobDriverName);
        tvJobWorkerPhone.setText(jobDetail.jobDriverPhone);
        tvJobWorkerPhone.setOnClickListener(this);

        // The job id is inserted into a formatted string resource.
        tvJobId.setText(String.format(getString(R.string.job_detail_id_symbol), jobDetail.jobId));

        tvJobAddress.setText(jobDetail.jobPlace);

        tvJobTime.setText(jobDetail.jobTime);

        tvJobTotalWorkDay.setText(jobDetail.jobTotalWorkDay);

        // Every date field is expected in the pattern yyyy-MM-dd HH:mm:ss and is split into day,
        // localized month and localized weekday.
        tvJobStartDay.setText(Utility.getDayFromTime(jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));

        tvJobStartMonth.setText(Utility.getMonthFromTime(lang,
                jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));

        tvJobStartDayofWeek.setText(Utility.getDayOfWeekFromTime(lang,
                jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));

        // An empty end date, or the all-zero datetime, falls back to the start date. A single-day
        // job therefore shows the same start and end.
        if (!TextUtils.isEmpty(jobDetail.jobEndDay) && !jobDetail.jobEndDay.equals("0000-00-00 00:00:00")) {
            tvJobEndDay.setText(Utility.getDayFromTime(jobDetail.jobEndDay, "yyyy-MM-dd HH:mm:ss"));
            tvJobEndMonth.setText(Utility.getMonthFromTime(lang,
                    jobDetail.jobEndDay, "yyyy-MM-dd HH:mm:ss"));
            tvJobEndDayofWeek.setText(Utility.getDayOfWeekFromTime(lang,
                    jobDetail.jobEndDay, "yyyy-MM-dd HH:mm:ss"));
        } else {
            tvJobEndDay.setText(Utility.getDayFromTime(jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));
            tvJobEndMonth.setText(Utility.getMonthFromTime(lang,
                    jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));
            tvJobEndDayofWeek.setText(Utility.getDayOfWeekFromTime(lang,
                    jobDetail.jobStartDay, "yyyy-MM-dd HH:mm:ss"));
        }

        final LinearLayout linearDayOfWeek = (LinearLayout) findViewById(R.id.linear_day_of_week);
        // Joins the work days with ", ". Entries equal to Constants.SUNDAY are replaced by the
        // localized Sunday string, and all other entries are shown as their raw strings. For
        // example, ["2", "3", SUNDAY] becomes "2, 3, " followed by the Sunday text. Any
        // non-numeric entry makes parseInt throw.
        if (jobDetail.jobWorkDayOfWeek != null && jobDetail.jobWorkDayOfWeek.size() > 0) {

            String repeatDay = "";
            final int size = jobDetail.jobWorkDayOfWeek.size();

            for (int i = 0; i < size; i++) {
                // The last entry gets no trailing separator.
                if (i == size - 1) {
                    if (Integer.parseInt(jobDetail.jobWorkDayOfWeek.get(i)) == Constants.SUNDAY) {
                        repeatDay += getString(R.string.job_detail_sunday);
                    } else {
                        repeatDay += jobDetail.jobWorkDayOfWeek.get(i);
                    }
                } else {
                    if (Integer.parseInt(jobDetail.jobWorkDayOfWeek.get(i)) == Constants.SUNDAY) {
                        repeatDay += getString(R.string.job_detail_sunday) + ", ";
                    } else {
                        repeatDay += (jobDetail.jobWorkDayOfWeek.get(i) + ", ");
                    }
                }
            }
            tvJobDayofWeek.setText(repeatDay);
            linearDayOfWeek.setVisibility(View.VISIBLE);
        } else {
            linearDayOfWeek.setVisibility(View.GONE);
        }

        // The first price row is built here rather than taken from the server: id "0", the default
        // service name, and jobServicePrice as the amount. Any extra fees from the server follow
        // it.
        ArrayList<JobPriceDetail> details = new ArrayList<>();
        JobPriceDetail jobPriceDetail = new JobPriceDetail();
        jobPriceDetail.priceId = "0";
        jobPriceDetail.priceName = getString(R.string.default_name_service);
        jobPriceDetail.priceAmount = jobDetail.jobServicePrice;
        details.add(jobPriceDetail);
        if (jobDetail.jobPriceDetails != null && jobDetail.jobPriceDetails.size() > 0) {
            details.addAll(jobDetail.jobPriceDetails);
        }
        // Reserves one item height per row; with three rows the list is at least three item
        // heights tall.
        recyJobPriceDetail.setMinimumHeight(
                (int) (details.size() * (getResources().getDimension(R.dimen.item_other_price_height))));
        // A new adapter is built on every update instead of changing the old one's data.
        otherFeeAdapter = new OtherFeeAdapter(this, details, true);
        recyJobPriceDetail.setAdapter(otherFeeAdapter);

        // The total is the session currency followed by a space and the server's jobPriceTotal. It
        // is not summed from the rows above.
        final String totalPrice = SessionSave.getSession("Currency",
                NewGHomeJobDetail.this) + " " + jobDetail.jobPriceTotal;
        tvJobTotalPrice.setText(totalPrice);

        chatModels = new ArrayList<>();

        // Comments without message text are dropped, so an all-empty comment list counts as no
        // notes.
        if (jobDetail.jobCommentList != null && jobDetail.jobCommentList.size() > 0) {
            final int size = jobDetail.jobCommentList.size();
            for (int i = 0; i < size; i++) {
                ChatModel chatModel = jobDetail.jobCommentList.get(i);
                if (!TextUtils.isEmpty(chatModel.chatMessage))
                    chatModels.add(chatModel);
            }
        }

        // With notes present, an alert icon is shown and the text opens the chat dialog. Otherwise
        // the icon is cleared and the text stops reacting to taps.
        if(chatModels.size() > 0) {
            tvJobNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_note_alert, 0);
            tvJobNote.setClickable(true);
            tvJobNote.setOnClickListener(this);
        }else {
            tvJobNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tvJobNote.setClickable(false);
        }
    }

    /**
     * First resets every status-dependent section to its default, then adjusts it for the given
     * status, so re-rendering with a new status leaves no stale section visible. An unknown status
     * keeps the defaults and leaves the payment text unchanged.
     */
    private void updateViewFollowStatus(int status) {
        linearJobPaymentStatus.setVisibility(View.VISIBLE);
        tablePricing.setVisibility(View.VISIBLE);
        tvWaitPricing.setVisibility(View.GONE);
        linearEditPrice.setVisibility(View.GONE);
        layoutRating.setVisibility(View.GONE);
        tvJobChangeWorkInformation.setVisibility(View.GONE);
        isWaitPricing = false;
        switch (status) {
            /* 100 wait for pricing */
            case Constants.JOB_STATUS.WAITING_PRICING:
                linearEditPrice.setVisibility(View.VISIBLE);
                tvJobChangeWorkInformation.setVisibility(View.VISIBLE);
                tablePricing.setVisibility(View.GONE);
                tvWaitPricing.setVisibility(View.VISIBLE);
                linearJobPaymentStatus.setVisibility(View.GONE);
                isWaitPricing = true;
                break;
            // A price exists: the table stays visible, the edit, agree and change-information
            // controls appear, and payment status is hidden.
            case Constants.JOB_STATUS.PRICING:
                linearJobPaymentStatus.setVisibility(View.GONE);
                linearEditPrice.setVisibility(View.VISIBLE);
                tvJobChangeWorkInformation.setVisibility(View.VISIBLE);
                break;
            // A job in progress shows the unpaid text in red.
            case Constants.JOB_STATUS.WORKING:
                tvJobPaymentStatus.setText(getString(R.string.job_detail_payment_status_no_paid));
                tvJobPaymentStatus.setTextColor(Color.RED);
                break;
            case Constants.JOB_STATUS.PAID:
                tvJobPaymentStatus.setText(getString(R.string.job_detail_payment_status_paid));
                tvJobPaymentStatus.setTextColor(Color.BLUE);
                break;
            /* 105 shows the rating section */
            case Constants.JOB_STATUS.JOB_DONE:
                tvJobPaymentStatus.setText(getString(R.string.job_detail_payment_status_paid));
                tvJobPaymentStatus.setTextColor(Color.BLUE);
                layoutRating.setVisibility(View.VISIBLE);
                break;
            // Same paid display as JOB_DONE, but the rating section stays hidden because the reset
            // above hid it.
            case Constants.JOB_STATUS.JOB_DONE_AND_RATED:
                tvJobPaymentStatus.setTextColor(Color.BLUE);
                tvJobPaymentStatus.setText(getString(R.string.job_detail_payment_status_paid));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_job_detail_worker_phone:
                // make phone call
                Utility.startCall(NewGHomeJobDetail.this, tvJobWorkerPhone.getText().toString());
                break;
            case R.id.tv_job_detail_change_work_information:
                // The working copy goes to the edit screen; its reply comes back through
                // onActivityResult with the same request code.
                Intent intent = new Intent(NewGHomeJobDetail.this, EditBookingAct.class);
                intent.putExtra("com.pritatra.edit.book", jobDetailEdit);
                startActivityForResult(intent, EDIT_BOOK_REQUEST_CODE);
                break;
            case R.id.tv_job_note:
                // Opening the notes clears the alert icon.
                tvJobNote.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvJobNote.setClickable(true);
                if (chatModels.size() > 0)
                    DialogUtils.showChatDialog(this, chatModels);
                break;
            // Builds the weekday list and marks each day whose id matches an entry in
            // jobDetailEdit.jobWorkDayOfWeek. The inner loop stops at the first match. The edited
            // job, the marked days and the typed note are then sent as a re-pricing request.
            case R.id.btn_edit_price:
                showLoading(this);

                final ArrayList<WeekDayModel> weekDayModels = Utility.createWeekDay(this);
                final int size = weekDayModels.size();

                if (jobDetailEdit.jobWorkDayOfWeek != null) {
                    final int count = jobDetailEdit.jobWorkDayOfWeek.size();
                    for (int i = 0; i < size; i++) {
                        for (int j = 0; j < count; j++) {
                            if (weekDayModels.get(i).weekDayId == Integer.parseInt(jobDetailEdit.jobWorkDayOfWeek.get(j))) {
                                weekDayModels.get(i).isCheckWeekDay = true;
                                break;
                            }
                        }
                    }
                }
                /* Call Api Request Pricing */
                ApiVolleyService.getInstance().passengerRequestRePricing(SessionSave.getSession("Lang", this),
                        SessionSave.getSession("Id", this),
                        jobDetailEdit, weekDayModels, txtJobNote.getText().toString(),
                        volleyApiResult);

                break;
            case R.id.btn_agree_price:
                // An acceptance is sent only when the job is neither waiting for a price nor
                // locally edited. In the other cases a toast explains why, and the edit message
                // takes precedence over the waiting message.
                if (!isWaitPricing && !isEdit) {
                    showLoading(this);
                    ApiVolleyService.getInstance().passengerAcceptPrice(SessionSave.getSession("Lang", this),
                            SessionSave.getSession("Id", this), jobDetail.jobId, jobDetail.jobPriceID, volleyApiResult);
                }
                if (isEdit) {
                    ShowToast(this, getString(R.string.job_detail_pricing_again_click));
                } else if (isWaitPricing) {
                    ShowToast(this, getString(R.string.job_detail_wait_for_price));
                }
                break;
            // Cancel uses the ids of the server copy, not the edited copy.
            case R.id.btn_cancel_trip:
                showLoading(this);
                ApiVolleyService.getInstance().userCancelTrip(SessionSave.getSession("Lang", this),
                        SessionSave.getSession("Id", this), jobDetail.jobId,
                        jobDetail.jobPriceID, volleyApiResult);
                break;
            case R.id.back_text:
                finish();
                break;
            case R.id.tv_job_detail_rate:
                showLoading(this);
                ApiVolleyService.getInstance().rateTrip(SessionSave.getSession("Lang", this),
                        jobDetail.jobId, jobDetail.jobPriceID, ratingBarJob.getRating(), volleyApiResult);
                break;
            default:
                break;
        }
    }


    /**
     * Single callback for every request made here, chosen by tag. Action replies (set price,
     * rating, cancel, rebooking) are only logged before the screen closes. The two detail tags
     * parse a ServerResponseObject wrapping a JobDetailModel.
     */
    private VolleyApiResult volleyApiResult = new VolleyApiResult() {
        @Override
        public void onSuccess(String result, String tag) {
            Gson gson = new Gson();
            Type type;
            switch (tag) {
                case "passengers_set_price":
                    LogUtils.e(TAG, result);
                    hideLoading();
                    finish();
                    break;
                case "passengers_get_price_request":
                    type = new TypeToken<ServerResponseObject<JobDetailModel>>() {
                    }.getType();
                    final ServerResponseObject serverResponseObject = gson.fromJson(result, type);
                    // An unparsable or empty reply closes the screen.
                    if (serverResponseObject == null) {
                        hideLoading();
                        finish();
                        break;
                    }
                    // With status 1 the detail is rendered, with its work days taken from dayCheck
                    // and its comments from logChat.
                    if (serverResponseObject.status == 1) {
                        jobDetail = (JobDetailModel) serverResponseObject.detail;
                        jobDetail.jobWorkDayOfWeek = serverResponseObject.dayCheck;
                        jobDetail.jobCommentList = serverResponseObject.logChat;
                        updateView(jobDetail);
                        hideLoading();
                        break;
                    }

                    // Any other status triggers a fresh detail request, using the session value
                    // new_trip_id rather than the intent id. The loading indicator stays up until
                    // that reply arrives.
                    ApiVolleyService.getInstance().getTripDetail(SessionSave.getSession("Lang", NewGHomeJobDetail.this),
                            SessionSave.getSession("new_trip_id", NewGHomeJobDetail.this),
                            volleyApiResult);

                    break;
                case "rating_trip":
                    LogUtils.e(TAG, result);
                    hideLoading();
                    finish();
                    break;
                case "trip_details":
                    type = new TypeToken<ServerResponseObject<JobDetailModel>>() {
                    }.getType();
                    final ServerResponseObject response = gson.fromJson(result, type);
                    if (response == null) {
                        hideLoading();
                        finish();
                        break;
                    }
                    // With status 1, work days come from the detail object itself and comments
                    // from logChat. Any other status closes the screen.
                    if (response.status == 1) {
                        jobDetail = (JobDetailModel) response.detail;
                        jobDetail.jobCommentList = response.logChat;
                        // Both fields now refer to one object, and the edit screen starts from it.
                        jobDetailEdit = jobDetail;
                        updateView(jobDetail);
                        hideLoading();
                        break;
                    }
                    hideLoading();
                    finish();
                    break;
                case "passengers_cancel_reply":
                case "passengers_rebooking":
                    LogUtils.e(TAG, result);
                    hideLoading();
                    finish();
                    break;
            }
        }

        @Override
        public void onFail(String e, String tag) {
            hideLoading();
            ShowToast(NewGHomeJobDetail.this, e);
            LogUtils.e(TAG, tag + " Error :: " + e);
            switch (tag) {
                case "passengers_get_price_request":
                default:
                    finish();
                    break;
            }
        }
    };

    /**
     * Builds the single placeholder row shown before the first reply. Its amount is a fixed string
     * and is replaced as soon as updateView runs.
     */
    private ArrayList<JobPriceDetail> createTestData() {
        ArrayList<JobPriceDetail> models = new ArrayList<>();
        JobPriceDetail priceDetail = new JobPriceDetail();
        priceDetail.priceId = String.valueOf(0);
        priceDetail.priceName = getString(R.string.default_name_service);
        priceDetail.priceAmount = "100000";
        models.add(priceDetail);
        return models;
    }
}
