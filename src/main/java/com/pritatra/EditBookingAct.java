/*
 * Edits a booking's place, contact, start day and hour, and an optional weekly repeat with chosen
 * weekdays and an end day. initView wires the form and, when the intent carries a JobDetailModel,
 * fills it through updateView. The map screen, the contact picker and the date and time dialogs
 * write their results only into the text views, which hold the form's state. On submit,
 * updateJobDetail validates that text, converts it back into the model's stored formats, and the
 * model is returned as the activity result under the same extra key it arrived with.
 */
package com.pritatra;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.adapter.WeekDayAdapter;
import com.pritatra.data.JobDetailModel;
import com.pritatra.data.MenuSlider;
import com.pritatra.data.WeekDayModel;
import com.pritatra.interfaces.DateTimeDialogCallBack;
import com.pritatra.menu.SlidingMenu;
import com.pritatra.util.DialogUtils;
import com.pritatra.util.FontHelper;
import com.pritatra.util.TaxiUtil;
import com.pritatra.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditBookingAct extends MainActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the two returning screens
     * apart by them.
     */
    private static final int PICK_PLACE_LOCATION_CODE = 1;
    private static final int CONTACT_REQUEST_CODE = 2;
    private SlidingMenu menu;
    private TextView back, leftIcon;
    private LinearLayout rightlay;
    /**
     * Starts as an empty model so updateJobDetail has something to write into when no booking was
     * passed in.
     */
    private JobDetailModel jobDetailModel = new JobDetailModel();
    private TextView tvSupportAddress;// Home address
    private EditText txtSupportAddressDetail;
    private EditText txtSupportContactName, txtSupportContactPhone;// Contact
    private TextView txtSupportWordDay, txtSupportWordHour, txtSupportEndRepeatDay;//date and time
    private CheckBox checkSupportIsRepeat;
    private LinearLayout linRepeatLay;
    private WeekDayAdapter weekDayAdapter;
    /**
     * Each is assigned by the matching picker callback when the user picks a value.
     */
    private Calendar startDay, endDay, time;// set date and time for picker dialog

    /**
     * Shows the repeat section only while the repeat checkbox is ticked; updateView's
     * setChecked(true) also fires this, so a loaded repeating booking opens the section.
     */
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
            int id = buttonView.getId();
            switch (id) {
                case R.id.check_respeat_work:
                    if (isChecked) {
                        linRepeatLay.setVisibility(View.VISIBLE);
                    } else {
                        linRepeatLay.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public int setLayout() {
        return R.layout.activity_edit_book;
    }

    @Override
    public void Initialize() {
        //Init view
        initView();
    }

    @Override
    protected void onDestroy() {

        TaxiUtil.mActivitylist.remove(this);
        super.onDestroy();
    }

    @Override
    public void priorChanges() {

        //Setup Header
        setupHeader();
        // Registered in TaxiUtil's shared activity list; onDestroy removes the entry.
        TaxiUtil.mActivitylist.add(this);
    }

    private void setupHeader() {

        //User Button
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
        title.setText(getString(R.string.job_detail_edit_book_title).toUpperCase());
        FontHelper.applyFont(this, title);

        // menu is still null at this point; it is assigned from slidemenu's return below.
        MenuSlider menu1 = new MenuSlider(EditBookingAct.this, menu);

        // Menu sliding
        menu = menu1.slidemenu(EditBookingAct.this);
    }

    private void initView() {

        FontHelper.applyFont(this, findViewById(R.id.activity_edit_book));

        tvSupportAddress = (TextView) findViewById(R.id.ed_home_service_location);
        tvSupportAddress.setOnClickListener(this);
        txtSupportAddressDetail = (EditText) findViewById(R.id.edt_home_service_place_detail);

        //Contact
        TextView tvSupportContact = (TextView) findViewById(R.id.tv_additional_contacts);
        tvSupportContact.setOnClickListener(this);
        txtSupportContactName = (EditText) findViewById(R.id.edt_additional_name);
        txtSupportContactPhone = (EditText) findViewById(R.id.edt_additional_phone);

        //Date time
        txtSupportWordDay = (TextView) findViewById(R.id.tv_work_day);
        txtSupportWordDay.setOnClickListener(this);
        txtSupportWordHour = (TextView) findViewById(R.id.tv_work_hour);
        txtSupportWordHour.setOnClickListener(this);

        // Infor repeat
        checkSupportIsRepeat = (CheckBox) findViewById(R.id.check_respeat_work);
        checkSupportIsRepeat.setOnCheckedChangeListener(changeListener);

        linRepeatLay = (LinearLayout) findViewById(R.id.liner_repeat_work);

        // The adapter holds the week-day models built by Utility.createWeekDay; updateView ticks
        // them and updateJobDetail reads which are ticked.
        weekDayAdapter = new WeekDayAdapter(this, Utility.createWeekDay(this));
        RecyclerView recSupportRepeatDay = (RecyclerView) findViewById(R.id.repeat_day_work);
        recSupportRepeatDay.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager managerWeek = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recSupportRepeatDay.setLayoutManager(managerWeek);
        recSupportRepeatDay.setAdapter(weekDayAdapter);

        txtSupportEndRepeatDay = (TextView) findViewById(R.id.tv_work_end_day);
        txtSupportEndRepeatDay.setOnClickListener(this);

        ((EditText) findViewById(R.id.edt_promotion_code)).setVisibility(View.GONE);

        //Button Submit
        TextView tvSupportSubmit = (TextView) findViewById(R.id.btn_book_now);
        tvSupportSubmit.setText(getString(R.string.job_detail_edit_book));
        tvSupportSubmit.setOnClickListener(this);

        // Without this extra, jobDetailModel stays a new, empty model and the form starts empty.
        if (getIntent() != null && getIntent().hasExtra("com.pritatra.edit.book")) {
            jobDetailModel = (JobDetailModel) getIntent().getSerializableExtra("com.pritatra.edit.book");
            updateView(jobDetailModel);
        }

    }

    private void updateView(JobDetailModel jobDetailModel) {
        tvSupportAddress.setText(jobDetailModel.jobPlace);
        // Converts the stored "yyyy-MM-dd HH:mm:ss" text into the "dd/MM/yyyy" display form that
        // updateJobDetail later parses back.
        txtSupportWordDay.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Utility.parseStringToDate(jobDetailModel.jobStartDay,
                "yyyy-MM-dd HH:mm:ss")));
        // Stored time "HH:mm:ss" is shown as "h:mm:a", e.g. "14:30:00" becomes "2:30:PM" in an
        // English locale.
        txtSupportWordHour.setText(new SimpleDateFormat("h:mm:a", Locale.getDefault())
                .format(Utility.parseStringToDate(jobDetailModel.jobTime, "HH:mm:ss")));
        txtSupportContactName.setText(jobDetailModel.jobContactName);
        txtSupportContactPhone.setText(jobDetailModel.jobContactPhone);

        // Only repeating bookings set the checkbox, end day and weekdays; otherwise those controls
        // keep their initial state.
        if (jobDetailModel.getIsRepeat()) {
            checkSupportIsRepeat.setChecked(jobDetailModel.getIsRepeat());
            txtSupportEndRepeatDay.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Utility.parseStringToDate(jobDetailModel.jobEndDay,
                    "yyyy-MM-dd HH:mm:ss")));

            ArrayList<WeekDayModel> weekDayModels = weekDayAdapter.getWeekDayModels();

            // Ticks each adapter day whose weekDayId equals one of the stored day strings parsed
            // as int, e.g. stored ["2","4"] ticks the days with ids 2 and 4. A non-numeric entry
            // makes Integer.parseInt throw NumberFormatException.
            int sizeDayOfWork = jobDetailModel.jobWorkDayOfWeek.size();
            int sizeWeek = weekDayModels.size();

            if (sizeWeek > 0) {
                for (int i = 0; i < sizeWeek; i++) {

                    for (int j = 0; j < sizeDayOfWork; j++) {
                        if (weekDayModels.get(i).weekDayId == Integer.parseInt(jobDetailModel.jobWorkDayOfWeek.get(j))) {
                            weekDayModels.get(i).isCheckWeekDay = true;
                            // One match is enough for this day, so the inner search stops.
                            break;
                        }
                    }

                }

            }

            // Hands the edited list back to the adapter so the ticks are redrawn.
            weekDayAdapter.update(weekDayModels);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case PICK_PLACE_LOCATION_CODE:
                if (resultCode == RESULT_OK) {
                    // Only the text view changes here; the model's jobPlace is written on submit.
                    String address = data.getStringExtra("com.pritatra.new.place");
                    tvSupportAddress.setText(address);
                }
                break;

            case CONTACT_REQUEST_CODE:
                // check whether the result is ok
                if (resultCode == RESULT_OK) {
                    // The picked contact
                    Uri contactData = data.getData();
                    // data.getData() carries the Uri of the contact chosen in the contacts app.
                    showContactInfo(contactData);
                }
                break;
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_text:
                finish();
                break;

            case R.id.ed_home_service_location:
                startChooseLocation();
                break;

            case R.id.tv_additional_contacts:
                startGetContact();
                break;

            case R.id.tv_work_day:
                showStartDatePicker();
                break;

            case R.id.tv_work_hour:
                showTimePicker();
                break;

            case R.id.tv_work_end_day:
                showEndDatePicker();
                break;

            case R.id.btn_book_now:
                // The extra key matches the one initView reads, so the caller gets the edited
                // model back in the same form it sent.
                if (updateJobDetail()) {
                    Intent intent = new Intent();
                    intent.putExtra("com.pritatra.edit.book", jobDetailModel);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    private boolean updateJobDetail() {
        boolean check = true;
        // Both dates are parsed from the displayed "dd/MM/yyyy" text, the form the date pickers
        // and updateView write.
        Date start = Utility.parseStringToDate(txtSupportWordDay.getText().toString(), "dd/MM/yyyy");
        Date end = Utility.parseStringToDate(txtSupportEndRepeatDay.getText().toString(), "dd/MM/yyyy");

        // Collects the ids of the ticked weekdays as strings, the same form updateView reads from
        // jobWorkDayOfWeek.
        int weekSize = weekDayAdapter.getWeekDayModels().size();
        ArrayList<String> weekWork = new ArrayList<>();
        ArrayList<WeekDayModel> weekWorkDay = weekDayAdapter.getWeekDayModels();
        for (int i = 0; i < weekSize; i++) {
            if (weekDayAdapter.getWeekDayModels().get(i).isCheckWeekDay) {
                weekWork.add(String.valueOf(weekWorkDay.get(i).weekDayId));
            }
        }

        // Checks run in order: address, start day, hour, then the repeat-only checks; only the
        // first failure shows an alert.
        if (TextUtils.isEmpty(tvSupportAddress.getText().toString())) {
            check = false;
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_location), getResources().getString(R.string.ok), "");
        } else if (TextUtils.isEmpty(txtSupportWordDay.getText().toString())) {
            check = false;
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_start_day), getResources().getString(R.string.ok), "");
            txtSupportWordDay.requestFocus();
        } else if (TextUtils.isEmpty(txtSupportWordHour.getText().toString())) {
            check = false;
            alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_hour), getResources().getString(R.string.ok), "");
            txtSupportWordHour.requestFocus();
        } else if (checkSupportIsRepeat.isChecked()) {
            // The end day must be strictly after the start, so an equal day is rejected. When end
            // is null this comparison is skipped and the empty end-day check below reports it.
            if (end != null && !start.before(end)) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_end_same_start), getResources().getString(R.string.ok), "");
                check = false;
                return check;
            }
            // check checkbox
            boolean isSelectRepeatDay = false;
            // Needs at least one ticked weekday for a repeating booking.
            for (int i = 0, size = weekDayAdapter.getWeekDayModels().size(); i < size; i++) {
                if (weekDayAdapter.getWeekDayModels().get(i).isCheckWeekDay) {
                    isSelectRepeatDay = true;
                    break;
                }
            }

            if (!isSelectRepeatDay) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_week_day), getResources().getString(R.string.ok), "");
                check = false;
                return check;
            } else if (TextUtils.isEmpty(txtSupportEndRepeatDay.getText().toString())) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_end_day), getResources().getString(R.string.ok), "");
                txtSupportEndRepeatDay.requestFocus();
                check = false;
                return check;
            } else if (Utility.calculatorTotalWorkDay(start, end, weekWork) <= 0) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_check_repeat_day), getResources().getString(R.string.ok), "");
                check = false;
                return check;
            } else if (weekWork.size() > Utility.calculatorTotalWorkDay(start, end, weekWork)) {
                alert_view(this, getResources().getString(R.string.service3_delivery), getString(R.string.support_book_check_repeat_day), getResources().getString(R.string.ok), "");
                check = false;
                return check;
            }

        }

        // The first three failed checks fall through with check false, so the model is only
        // written when every check passed.
        if (check) {
            jobDetailModel.jobPlace = tvSupportAddress.getText().toString();
            jobDetailModel.jobContactName = txtSupportContactName.getText().toString();
            jobDetailModel.jobContactPhone = txtSupportContactPhone.getText().toString();
            // Converts the displayed "h:mm:a" text back to "HH:mm:ss", e.g. "2:30:PM" becomes
            // "14:30:00".
            jobDetailModel.jobTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Utility.parseStringToDate(txtSupportWordHour.getText().toString(), "h:mm:a"));
            jobDetailModel.jobStartDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(start);

            if (checkSupportIsRepeat.isChecked()) {
                // Repeat data is stored as strings: "1" plus the end day, the ticked day ids and
                // the counted total of work days.
                jobDetailModel.jobIsRepeat = "1";
                jobDetailModel.jobEndDay = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(end);
                jobDetailModel.jobWorkDayOfWeek = weekWork;
                jobDetailModel.jobTotalWorkDay = String.valueOf(Utility.calculatorTotalWorkDay(start, end, weekWork));
            } else {
                // A one-off booking stores "0", an all-zero end-day text, no weekday list and a
                // total of one work day.
                jobDetailModel.jobIsRepeat = "0";
                jobDetailModel.jobEndDay = "0000-00-00 00:00:00";
                jobDetailModel.jobWorkDayOfWeek = null;
                jobDetailModel.jobTotalWorkDay = "1";
            }

        }

        return check;
    }

    /**
     * Choose location from Map
     */
    private void startChooseLocation() {
        Intent chooseLoc = new Intent(this, ChooseLocationFromMapAct.class);
        // The chosen address returns through onActivityResult under PICK_PLACE_LOCATION_CODE.
        chooseLoc.putExtra("KEY_LOCATION_TYPE", "FROM_PICKUP");
        startActivityForResult(chooseLoc, PICK_PLACE_LOCATION_CODE);
    }

    private void startGetContact() {
        // The contacts app returns the picked contact's Uri through onActivityResult under
        // CONTACT_REQUEST_CODE.
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactIntent, CONTACT_REQUEST_CODE);
    }

    private void showContactInfo(Uri contactData) {
        // Both start empty, so a lookup that finds no row or no phone clears the matching field.
        String name = "";
        String phoneNumber = "";
        // Query the picked contact
        Cursor c = getContentResolver().query(contactData, null, null, null, null); // Only fetch first entry
        // Reads only the first row; HAS_PHONE_NUMBER is stored as text and parsed to int before
        // the test.
        if (c != null && c.moveToFirst()) {
            name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            int hasPhone = Integer.parseInt(c.getString(c
                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
            if (hasPhone > 0) {
                String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                // Looks up the contact's phone rows by its _ID and keeps the first number found.
                Cursor phoneCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                if (phoneCur != null && phoneCur.moveToFirst()) {
                    phoneNumber = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                }
                if (phoneCur != null) {
                    phoneCur.close();
                }
            }
        }
        if (c != null) {
            c.close();
        }
        txtSupportContactName.setText(name);
        txtSupportContactPhone.setText(phoneNumber);
    }

    /**
     * Show date dialog for start date
     */
    private void showStartDatePicker() {
        // The chosen day is shown as "dd/MM/yyyy", the format updateJobDetail parses back.
        DialogUtils.showDatePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int code) {
                startDay = calendar;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                txtSupportWordDay.setText(dateFormat.format(calendar.getTime()));
            }
        });
    }

    /**
     * Show date dialog for end date
     */
    private void showEndDatePicker() {
        DialogUtils.showDatePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int code) {
                endDay = calendar;
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                txtSupportEndRepeatDay.setText(dateFormat.format(calendar.getTime()));

            }
        });
    }

    /**
     * Show time dialog for work hour
     */
    private void showTimePicker() {
        // The chosen time is shown as "h:mm:a", the format updateJobDetail parses before storing
        // "HH:mm:ss".
        DialogUtils.showTimePicker(this, new DateTimeDialogCallBack() {
            @Override
            public void onSetTime(Calendar calendar, int code) {
                time = calendar;
                SimpleDateFormat dateFormat = new SimpleDateFormat("h:mm:a", Locale.getDefault());
                txtSupportWordHour.setText(dateFormat.format(calendar.getTime()));
            }
        });
    }

}
