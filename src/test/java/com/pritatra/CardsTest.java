/*
 * Robolectric tests of the card screen, PaymentOptionsAct, which is mostly reached through the
 * side menu after signing in. Helpers read the list adapter's rows as text, tap a row by its
 * prefix, drive the expiry picker and check for shown alerts. The tests cover three cases. A card
 * is added, edited and deleted against the server, and a passenger without cards ends with "0" in
 * the session. Bad input raises its alert without sending a request.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritatra.util.SessionSave;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CardsTest extends SideMenuTest {

    static PaymentOptionsAct openCards() {
        signIn();
        PaymentOptionsAct cards = fromMenu(R.id.btn_taxi, R.id.menu_payment, PaymentOptionsAct.class);
        // Waiting for the add-card row keeps callers from reading the list before the adapter is
        // filled.
        waitFor(() -> rows(cards).contains(cards.getString(R.string.addcard)));
        return cards;
    }

    /** The rows of the card list: number, then its detail line when shown. */
    static List<String> rows(PaymentOptionsAct cards) {
        ListView list = (ListView) cards.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        // The adapter is checked on each pass because it may be unset before loading, and the rows
        // are then empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Builds each row view fresh from the adapter, so rows off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            TextView detail = (TextView) row.findViewById(R.id.creditcard_detail_txt);
            rows.add(((TextView) row.findViewById(R.id.creditcard_number_txt)).getText()
                    + (detail.getVisibility() == View.VISIBLE ? " | " + detail.getText() : ""));
        }
        return rows;
    }

    static void tapRow(PaymentOptionsAct cards, String startsWith) {
        List<String> rows = rows(cards);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(startsWith)) {
                ((ListView) cards.findViewById(R.id.list)).performItemClick(null, i, i);
                return;
            }
        }
        // The failure message lists the rows that were present, which shows what the screen held.
        throw new AssertionError(startsWith + " not in " + rows);
    }

    /** Opens the expiry picker, turns its wheels and confirms. */
    static void pickExpiry(PaymentOptionsAct cards, int month, int year) {
        cards.findViewById(R.id.expiryEdt).performClick();
        // The picker is a DialogFragment tagged "datePicker". The wait lets the fragment
        // transaction run on the main looper.
        waitFor(() -> cards.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        AlertDialog picker = (AlertDialog) ((DialogFragment) cards.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
        // Finds the first NumberPicker in the dialog and takes its parent, whose first two
        // children are the month and year wheels.
        ViewGroup wheels = (ViewGroup) ((NumberPicker) find(picker.getWindow().getDecorView())).getParent();
        ((NumberPicker) wheels.getChildAt(0)).setValue(month);
        ((NumberPicker) wheels.getChildAt(1)).setValue(year);
        // Confirming runs the positive button's handler, which fills expiryEdt. Idling lets the
        // work it posted finish.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first NumberPicker in the tree, or null when there is
     * none.
     */
    static View find(View v) {
        if (v instanceof NumberPicker) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether an alert with this message is showing (a progress dialog may be the newest one). */
    static boolean alerted(String message) {
        // Scans every dialog shown so far, not only the latest, and counts only those still
        // showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = (TextView) d.findViewById(R.id.message_text);
            if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    static String expiryText(PaymentOptionsAct cards) {
        return ((TextView) cards.findViewById(R.id.expiryEdt)).getText().toString();
    }

    static void save(PaymentOptionsAct cards, String message, String row) {
        cards.findViewById(R.id.rightIconTxt).performClick();
        // Waiting for both the alert and the row means the server reply has reached the list.
        waitFor(() -> alerted(message) && rows(cards).contains(row));
    }

    @Test
    public void cardsAreAddedEditedAndDeletedOnTheServer() {
        PaymentOptionsAct cards = openCards();
        // The seeded passenger starts with card 1111 as the default.
        assertTrue(rows(cards).toString(), rows(cards).contains("XXXX XXXX XXXX 1111 | Expires 8/2031 · Default"));
        // Three years ahead keeps the chosen expiry in the future whenever the test runs.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 3;

        tapRow(cards, cards.getString(R.string.addcard));
        EditText number = (EditText) cards.findViewById(R.id.cardnoEdt);
        number.setText("4012888888881881");
        // The number field regroups the digits in fours as soon as they are set.
        assertEquals("4012 8888 8888 1881", number.getText().toString());
        pickExpiry(cards, 3, year);
        assertEquals("3/" + year, expiryText(cards));
        ((Spinner) cards.findViewById(R.id.cardtypeSpn)).setSelection(1);
        // Ticking the box makes the new card the default, and the check below confirms that 1111
        // lost the Default mark.
        cards.findViewById(R.id.pay_checkBox1).performClick();
        save(cards, "Card added", "XXXX XXXX XXXX 1881 | Expires 3/" + year + " · Default");
        assertTrue(rows(cards).toString(), rows(cards).contains("XXXX XXXX XXXX 1111 | Expires 8/2031"));

        tapRow(cards, "XXXX XXXX XXXX 1881");
        // Reopening the card must restore its saved expiry and the card type chosen at position 1.
        assertEquals("3/" + year, expiryText(cards));
        assertEquals(1, ((Spinner) cards.findViewById(R.id.cardtypeSpn)).getSelectedItemPosition());
        // Moves the expiry to November of the following year. The saved row must keep Default.
        pickExpiry(cards, 11, year + 1);
        save(cards, "Card updated", "XXXX XXXX XXXX 1881 | Expires 11/" + (year + 1) + " · Default");

        tapRow(cards, "XXXX XXXX XXXX 1881");
        cards.findViewById(R.id.removecardBtn).performClick();
        assertEquals(cards.getString(R.string.confirmdelete), alertMessage());
        // button_success in the confirmation dialog confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_success).performClick();
        // After the delete, 1111 is the default again and no row mentions 1881.
        waitFor(() -> alerted("Card deleted") && rows(cards).contains("XXXX XXXX XXXX 1111 | Expires 8/2031 · Default")
                && !rows(cards).toString().contains("1881"));
    }

    @Test
    public void aPassengerWithoutCardsIsStoredAsHavingNone() {
        // Skips sign-in and sets the session Id directly to a passenger who has no cards.
        SessionSave.saveSession("Id", "26", app());
        PaymentOptionsAct cards = start(PaymentOptionsAct.class);
        waitFor(() -> rows(cards).contains(cards.getString(R.string.addcard)));
        // An empty card list stores "0" under the Credit_Card session key.
        assertEquals("0", SessionSave.getSession("Credit_Card", cards));
    }

    @Test
    public void aBadNumberOrAPastExpiryShowsItsMessageAndSendsNothing() {
        PaymentOptionsAct cards = openCards();
        List<String> before = rows(cards);
        tapRow(cards, cards.getString(R.string.addcard));
        ((EditText) cards.findViewById(R.id.cardnoEdt)).setText("41111111");
        cards.findViewById(R.id.expiryEdt).performClick();
        waitFor(() -> cards.getSupportFragmentManager().findFragmentByTag("datePicker") != null);
        // what the picker hands back for January of last year
        cards.onSuccess(0, Calendar.getInstance().get(Calendar.YEAR) - 1);
        ((Spinner) cards.findViewById(R.id.cardtypeSpn)).setSelection(0);
        // Counting the dialogs before saving lets the test prove that no request started.
        int dialogs = ShadowDialog.getShownDialogs().size();
        cards.findViewById(R.id.rightIconTxt).performClick();
        assertEquals(cards.getString(R.string.card_invalid), alertMessage());
        ((EditText) cards.findViewById(R.id.cardnoEdt)).setText("4012888888881881");
        cards.findViewById(R.id.rightIconTxt).performClick();
        // Once the number is valid, the past expiry fails next, so the number is checked before
        // the expiry.
        assertEquals(cards.getString(R.string.expiry_invalid), alertMessage());
        // the two alerts only: a request would have shown its progress dialog too
        assertEquals(dialogs + 2, ShadowDialog.getShownDialogs().size());
        // The left icon leaves the form, and the list must come back exactly as before.
        cards.findViewById(R.id.leftIconTxt).performClick();
        waitFor(() -> cards.findViewById(R.id.cardlist).getVisibility() == View.VISIBLE && before.equals(rows(cards)));
    }
}
