package com.pritatra.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps a card number in blocks of four separated by single spaces, such as "4111 1111 1111 1111"
 * or the masked "XXXX XXXX XXXX 1234". Readers strip the spaces with \\s.
 */
public class FourDigitCardFormatWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = s.toString().replaceAll("\\s", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < plain.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append(' ');
            }
            grouped.append(plain.charAt(i));
        }
        // Replacing calls this method again; the text is then already grouped and left alone.
        if (!grouped.toString().equals(s.toString())) {
            s.replace(0, s.length(), grouped);
        }
    }
}
