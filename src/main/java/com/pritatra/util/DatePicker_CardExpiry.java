/*
 * Builds the dialog in onCreateDialog. It starts from today's month and year, lets the arguments
 * override them, and places two NumberPickers side by side in an AlertDialog. The host activity is
 * cast to the interface when the dialog is built, so a host without it fails there with a
 * ClassCastException. The buttons call the host directly.
 */
package com.pritatra.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.pritatra.R;

import java.util.Calendar;

/**
 * Month and year picker for a card's expiry. Arguments "month" (1-based) and "year" preselect a
 * value; the host activity must implement {@link DialogInterface} and gets the month 0-based.
 */
public class DatePicker_CardExpiry extends DialogFragment {

    public interface DialogInterface {
        void onSuccess(int month, int year);

        /**
         * Gets the picked value as text with a 1-based month, e.g. "3/2030".
         */
        void failure(String inputText);
    }

    private static final int YEARS_AHEAD = 20;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int year = thisYear;
        Bundle args = getArguments();
        if (args != null) {
            month = args.getInt("month", month);
            year = args.getInt("year", year);
        }

        final NumberPicker monthPicker = new NumberPicker(getActivity());
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // A month argument out of range is clamped into 1..12, so 13 becomes 12.
        monthPicker.setValue(Math.max(1, Math.min(12, month)));

        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // The range always reaches both this year and the preset year, so an earlier preset year
        // can still be shown.
        yearPicker.setMinValue(Math.min(thisYear, year));
        // By default YEARS_AHEAD years past this one can be chosen; a later preset year stretches
        // the range to it.
        yearPicker.setMaxValue(Math.max(thisYear + YEARS_AHEAD, year));
        yearPicker.setValue(year);
        // With no wrapping, scrolling past the last year doesn't jump back to the first.
        yearPicker.setWrapSelectorWheel(false);

        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(monthPicker);
        pickers.addView(yearPicker);

        final DialogInterface listener = (DialogInterface) getActivity();
        return new AlertDialog.Builder(getActivity())
                .setView(pickers)
                .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Converts to a 0-based month: picker value 3 is passed as 2.
                        listener.onSuccess(monthPicker.getValue() - 1, yearPicker.getValue());
                    }
                })
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        listener.failure(monthPicker.getValue() + "/" + yearPicker.getValue());
                    }
                })
                .create();
    }
}
