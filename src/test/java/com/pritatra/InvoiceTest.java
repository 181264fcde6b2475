/*
 * Tests the invoice details form: loading the signed-in passenger's company data, and validating
 * and saving new details for a passenger who has none. form() reads the six fields in FIELDS order
 * and gives a single string to compare, and the save test walks the same order to check each
 * validation message in turn.
 */
package com.pritatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pritatra.util.SessionSave;

import org.junit.Test;

public class InvoiceTest extends AppTest {

    /**
     * The order matters: form() concatenates in this order, and the save test expects validation
     * in this order, pairing index i with messages[i] and values[i].
     */
    static final int[] FIELDS = {R.id.company_txt, R.id.taxcode_text, R.id.address_text, R.id.phone_trxt,
            R.id.invoice_bank_name_text, R.id.invoice_bank_acc_num_trxt};

    /**
     * Each field's text is followed by '|', so six empty fields give "||||||" and a filled form
     * always ends in '|'.
     */
    static String form(InvoiceDetailsAct act) {
        StringBuilder s = new StringBuilder();
        for (int id : FIELDS) {
            s.append(((EditText) act.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    @Test
    public void thePassengersCompanyDataLoadsIntoTheForm() {
        InvoiceDetailsAct act = TripHistoryTest.openFromMenu(R.id.menu_invoice_lay, InvoiceDetailsAct.class);
        // The company data loads asynchronously; the wait ends once the first field begins with
        // the company name.
        waitFor(() -> form(act).startsWith("Minh"));
        assertEquals("Minh Trading Co., Ltd|0312345678|28 Vo Van Tan, District 3, Ho Chi Minh City|0283930000|"
                + "Vietcombank|0071000123456|", form(act));
    }

    /** Passenger 26 (no invoice details in the seed) is owned by this test. */
    @Test
    public void savingChecksEveryFieldInOrderAndStoresTheDetails() {
        LoginAct login = start(LoginAct.class);
        ((EditText) login.findViewById(R.id.login_phone_edt)).setText("0912345678");
        ((EditText) login.findViewById(R.id.login_password_edt)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        // Login runs asynchronously; the wait ends once the session Id is "26", so the menu then
        // opens the form for this passenger.
        waitFor(() -> SessionSave.getSession("Id", login).equals("26"));
        InvoiceDetailsAct act = TripHistoryTest.menu(R.id.menu_invoice_lay, InvoiceDetailsAct.class);
        waitFor(() -> "No invoice details saved yet".equals(latestToast()));

        int[] messages = {R.string.companny_name_required, R.string.taxcode_required, R.string.address_required,
                R.string.phone_required, R.string.bank_name_required, R.string.bank_acc_num_required};
        String[] values = {"Lan Books", "0309999999", "12 Quoc Huong, Thu Duc City", "0912345678", "ACB", "123456789"};
        ((EditText) act.findViewById(FIELDS[0])).setText("  ");
        // Before click i, fields i to 5 are empty. The toast must name field i and focus must move
        // there; filling it makes the next click fail on field i+1. After six passes every field
        // is filled.
        for (int i = 0; i < FIELDS.length; i++) {
            act.findViewById(R.id.save_invoice).performClick();
            assertEquals(app().getString(messages[i]), latestToast());
            assertTrue(act.findViewById(FIELDS[i]).isFocused());
            ((EditText) act.findViewById(FIELDS[i])).setText(values[i]);
        }
        act.findViewById(R.id.save_invoice).performClick();
        waitFor(() -> "Invoice details saved".equals(latestToast()));

        InvoiceDetailsAct again = start(InvoiceDetailsAct.class);
        // A fresh screen shows stored data rather than the old screen's text; String.join gives no
        // trailing '|', so one is added to match form().
        waitFor(() -> form(again).equals(String.join("|", values) + "|"));
    }
}
