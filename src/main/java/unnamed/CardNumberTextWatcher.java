/*
 * Rewrites the field after each edit: digits are made Latin, every other character is dropped, the
 * first 16 digits are kept and a dash goes before each later group of four. Replacing the text
 * fires afterTextChanged again, so mFormatting makes that nested call return at once.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps a card number field in groups of four digits joined by "-" (at most 16 digits). */
public class CardNumberTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 16;
    private static final char SEPARATOR = '-';

    private boolean mFormatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (mFormatting) {
            return;
        }
        String digits = DateTextFormatter.normalizeDigits(editable.toString()).replaceAll("[^0-9]", "");
        if (digits.length() > MAX_DIGITS) {
            digits = digits.substring(0, MAX_DIGITS);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // The dash goes before a digit, never after one, so 12345 gives 1234-5 and a full
            // group never ends with a dash.
            if (i > 0 && i % 4 == 0) {
                formatted.append(SEPARATOR);
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(editable.toString())) {
            mFormatting = true;
            editable.replace(0, editable.length(), formatted);
            mFormatting = false;
        }
    }
}
