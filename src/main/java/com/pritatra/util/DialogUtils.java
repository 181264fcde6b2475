/*
 * Shows the app's modal dialogs, pickers and toasts from static methods that any screen can call
 * with its Context. Two static fields hold the current progress dialog and the current message
 * dialog. The info, yes/no and company-list dialogs all share the second field, so while any of
 * them is showing, a further request of those kinds is dropped rather than stacked. Button
 * handlers dismiss and clear the shared field before running the caller's Runnable, so a callback
 * may open the next dialog at once. Date and time pickers report through one callback type, tagged
 * with a DATE_TIME_TYPE code.
 */
package com.pritatra.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.pritatra.R;
import com.pritatra.adapter.CompanyLisAdapterNew;
import com.pritatra.adapter.ItemDecoration;
import com.pritatra.adapter.JobDetailChatAdapter;
import com.pritatra.data.ChatModel;
import com.pritatra.data.CompanyModel;
import com.pritatra.interfaces.CompanyItemClickCallback;
import com.pritatra.interfaces.DateTimeDialogCallBack;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * This class for maintain the dialogs.
 */
public class DialogUtils {

    /**
     * Current progress overlay, or null once hidden; it is set and cleared only inside the
     * synchronized show/hide pair.
     */
    private static Dialog progressDialog;
    /**
     * Shared by showInfoDialog, showYesNoDialog and showCompanyList and closed by hideAlertDialog;
     * its null or isShowing state decides whether a new dialog of those kinds may appear.
     */
    private static Dialog alertDialog;
    private static final String TAG = DialogUtils.class.getSimpleName();
    /**
     * Codes passed as the second argument of onSetTime, so one callback shared by both pickers can
     * tell a date result (1) from a time result (2).
     */
    public class DATE_TIME_TYPE {
        public static final int DATE_PICKER = 1;
        public static final int TIME_PICKER = 2;
    }

    /**
     * Method for show progress dialog
     * @param context activity context
     */
    public synchronized static void showProgressDialog(Context context) {
        try {
            // Reuses an overlay that is already visible, so repeated calls while loading still
            // need only one hideProgressDialog to remove it.
            if (progressDialog == null || !progressDialog.isShowing()) {
                View view = View.inflate(context, com.pritatra.R.layout.progress_bar, null);
                progressDialog = new Dialog(context, com.pritatra.R.style.dialogwinddow);
                progressDialog.setContentView(view);
                // Not cancelable, so Back can't dismiss it; only hideProgressDialog removes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Method for hide the progress dialog
     */
    public synchronized static void hideProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgressDialog build a fresh dialog,
                // possibly for a different Context.
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * Method for showing info dialog.
     * @param ctx activity context
     * @param title dialog title
     * @param message dialog message
     * @param runOk callback for ok button
     */
    public static synchronized void showInfoDialog(final Context ctx, String title, String message, final Runnable runOk) {
        try {
            // If another info, yes/no or company dialog is on screen, this call does nothing and
            // runOk never runs.
            if (alertDialog == null || !alertDialog.isShowing()) {
                alertDialog = new Dialog(ctx, com.pritatra.R.style.dialogwinddow);
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                View view = View.inflate(ctx, com.pritatra.R.layout.dialog_show_info, null);
                FontHelper.applyFont(ctx, view);

                TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_text);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_message_text);
                Button btnOk = (Button) view.findViewById(R.id.button_success);

                tvTitle.setText(title);
                tvMessage.setText(message);

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismiss and clear before running the callback so runOk can itself show
                        // another dialog of this family; with the field still set and showing,
                        // that request would be dropped.
                        alertDialog.dismiss();
                        alertDialog = null;
                        if(runOk != null)
                            runOk.run();
                    }
                });
                builder.setView(view);
                // The dialog actually shown comes from the builder, and this is the instance the
                // click handler and hideAlertDialog dismiss.
                alertDialog = builder.create();
                // Neither an outside touch nor Back closes it, so the OK button is the only way
                // out and runOk is reached only through it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * Method for showing yes no dialog.
     * @param context activity context
     * @param title dialog title
     * @param message dialog message
     * @param txtOk ok button text
     * @param txtNo no button text
     * @param runOk run callback for ok button
     * @param runNo callback for no button
     */
    public static synchronized void showYesNoDialog(final Context context, String title, String message, String txtOk, String txtNo, final Runnable runOk, final Runnable runNo) {
        try {
            // Same single-dialog rule as showInfoDialog: while one dialog of the family shows, the
            // call is ignored and neither callback runs.
            if (alertDialog == null || !alertDialog.isShowing()) {

                alertDialog = new Dialog(context, com.pritatra.R.style.dialogwinddow);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View view = View.inflate(context, com.pritatra.R.layout.netcon_lay, null);
                FontHelper.applyFont(context, view);
                TextView title_text = (TextView) view.findViewById(com.pritatra.R.id.title_text);
                TextView message_text = (TextView) view.findViewById(com.pritatra.R.id.message_text);
                Button btnSuccess = (Button) view.findViewById(com.pritatra.R.id.button_success);
                Button btnFailure = (Button) view.findViewById(com.pritatra.R.id.button_failure);

                title_text.setText(title);
                message_text.setText(message);
                btnSuccess.setText(txtOk);
                btnFailure.setText(txtNo);

                btnSuccess.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both buttons clear the shared field before their callback, for the same
                        // reason as in showInfoDialog; a null runOk or runNo just closes the
                        // dialog.
                        alertDialog.dismiss();
                        alertDialog = null;
                        if(runOk != null)
                            runOk.run();
                    }
                });

                btnFailure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                        alertDialog = null;
                        if(runNo != null)
                            runNo.run();
                    }
                });
                builder.setView(view);
                alertDialog = builder.create();
                // Back and outside touches can't close it, so the choice always ends in one of the
                // two buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * Method for show date picker dialog.
     * @param context activity instance
     * @param callBack call back for date time set
     */
    public static void showDatePicker(Context context, final DateTimeDialogCallBack callBack) {
        // Taken once when the dialog opens; it seeds the picker and also sets the earliest
        // selectable day.
        final Calendar nowCalendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                Calendar calendar = Calendar.getInstance();
                // The month is zero-based as Calendar expects; hour, minute and seconds stay at
                // the moment of selection. For example, picking 5 March at 14:07 yields that day
                // at 14:07, not at midnight.
                calendar.set(year,month,date);
                callBack.onSetTime(calendar, DATE_TIME_TYPE.DATE_PICKER);
            }
        }, nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH), nowCalendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current instant, so today stays selectable but no earlier day can be
        // picked.
        datePickerDialog.getDatePicker().setMinDate(nowCalendar.getTimeInMillis());
        datePickerDialog.show();
    }



    /**
     * Method for show time picker dialog.
     * @param context activity instace.
     * @param callBack call back instance
     */
    public static void showTimePicker(Context context, final DateTimeDialogCallBack callBack) {
        final Calendar now = Calendar.getInstance();
        TimePickerDialog timePickerDialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int min) {
                Calendar calendar = Calendar.getInstance();
                // The date is the one from when the dialog opened, not when the time was set, so a
                // picker left open past midnight reports the previous day; seconds and
                // milliseconds are those of the moment of the pick.
                calendar.set(now.get(Calendar.YEAR),now.get(Calendar.MONTH),now.get(Calendar.DAY_OF_MONTH), hour, min);
                callBack.onSetTime(calendar, DATE_TIME_TYPE.TIME_PICKER);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }


    /**
     * Method for show the company list
     * @param context activity instance
     * @param modelArrayList company list
     * @param callback item click
     */
    public static void showCompanyList(Context context, final ArrayList<CompanyModel> modelArrayList, final CompanyItemClickCallback callback) {
        // Skipped while any dialog of the shared family is showing, so the list never opens over
        // an info or yes/no dialog.
        if(alertDialog == null || !alertDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = View.inflate(context, R.layout.dialog_company_layout, null);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recy_company_list);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new ItemDecoration(context));

            // Uses the org.solovyev LinearLayoutManager subclass, held through the support-library
            // type that setLayoutManager expects.
            LinearLayoutManager linearLayoutManager = new org.solovyev.android.views.llm.LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            // Item clicks go from the adapter straight to callback; this method does not close the
            // dialog after a pick, which is left to hideAlertDialog.
            CompanyLisAdapterNew adapterNew = new CompanyLisAdapterNew(context, modelArrayList, callback);
            recyclerView.setAdapter(adapterNew);

            builder.setView(view);
            alertDialog = builder.create();
            // Left cancelable, so Back or an outside touch can close it without any callback;
            // isShowing then turns false and the next shared dialog can open.
            alertDialog.show();
        }
    }


    /**
     * Method for hide the alert dialog.
     */
    public static void hideAlertDialog() {
        // A dialog already closed by Back keeps its reference here, which every show method
        // tolerates because each checks isShowing as well as null.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    /**
     * Method for show the toast.
     * @param context activity context
     * @param message toast message
     */
    public static void showToast(Context context, String message) {
        // Short duration; the toast is not tracked, so rapid calls are shown one after another.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method for show the chat dialog.
     * @param context activity context.
     * @param chatModels chat model array list.
     */
    public static void showChatDialog(Context context, ArrayList<ChatModel> chatModels) {
        // Local and untracked: each call opens a new chat dialog independent of the shared field,
        // and hideAlertDialog does not close it.
        Dialog dialog = new Dialog(context, R.style.Theme_DialogNew);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_layout, null);
        FontHelper.applyFont(context, view);
        RecyclerView recyChat = (RecyclerView) view.findViewById(R.id.recy_chat);
        recyChat.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyChat.setItemAnimator(new DefaultItemAnimator());
        recyChat.addItemDecoration(new ItemDecoration(context));
        recyChat.setAdapter(new JobDetailChatAdapter(context, chatModels));
        dialog.setContentView(view);
        // An outside touch closes it, since nothing in it asks for a decision.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
