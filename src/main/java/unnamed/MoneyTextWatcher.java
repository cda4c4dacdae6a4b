/*
 * Reformats the text after every change with formatAmountText and writes it back only when the
 * result differs, so the second pass caused by its own edit returns early. The cursor is kept in
 * place by counting the non-comma characters before it in the old text, then putting it after the
 * same count in the new text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Keeps an amount field grouped with thousands separators while the user types ("1250000"
 * shows as "1,250,000"), keeping the cursor after the same digit. Decimals are kept only when
 * allowDecimal is set (otherwise a number's fraction is dropped); a leading minus sign is kept.
 */
public class MoneyTextWatcher implements TextWatcher {

    private final EditText mEditText;
    private final boolean mAllowDecimal;

    public MoneyTextWatcher(EditText editText, boolean allowDecimal) {
        mEditText = editText;
        mAllowDecimal = allowDecimal;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        String formatted = formatAmountText(text, mAllowDecimal);
        if (formatted.equals(text)) {
            return;
        }
        int selection = mEditText.getSelectionEnd();
        // E.g. with the cursor at 5 in "12345" the count is 5, and in "12,345" the fifth counted
        // character ends at position 6.
        int digitsBeforeCursor = countDigits(text, selection < 0 ? text.length() : Math.min(selection, text.length()));
        // The watcher is detached during the replace so the edit does not re-enter this method.
        mEditText.removeTextChangedListener(this);
        editable.replace(0, editable.length(), formatted);
        mEditText.setSelection(positionAfterDigits(formatted, digitsBeforeCursor));
        mEditText.addTextChangedListener(this);
    }

    static String formatAmountText(String text, boolean allowDecimal) {
        String plain = DateTextFormatter.normalizeDigits(text).replace(",", "");
        // Only without decimals; "-1.9" is truncated toward zero to "-1".
        if (!allowDecimal && plain.matches("-?\\d+(\\.\\d+)?(E-?\\d+)?")) {
            // A number as Java writes a double ("250000.0", "2.5E7"): its whole part.
            plain = new BigDecimal(plain).toBigInteger().toString();
        }
        // Only a minus at the very start counts; the loop drops every other non-digit, and only
        // the first dot starts the fraction.
        boolean negative = plain.startsWith("-");
        StringBuilder integerPart = new StringBuilder();
        StringBuilder decimalPart = null;
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            if (c >= '0' && c <= '9') {
                if (decimalPart != null) {
                    decimalPart.append(c);
                } else {
                    integerPart.append(c);
                }
            } else if (c == '.' && allowDecimal && decimalPart == null) {
                decimalPart = new StringBuilder();
            }
        }
        // Leading zeros are removed but the last digit stays, so "0007" gives "7" and "000" gives
        // "0".
        String digits = integerPart.toString().replaceFirst("^0+(?=\\d)", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A comma goes before each digit that has a multiple of three digits after it; for
            // "1250000" that is at i=1 and i=4, giving "1,250,000".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                grouped.append(',');
            }
            grouped.append(digits.charAt(i));
        }
        if (decimalPart != null) {
            grouped.append('.').append(decimalPart);
        }
        return (negative ? "-" : "") + grouped;
    }

    /**
     * Counts every character except commas, so a minus or a dot counts too; positionAfterDigits
     * uses the same rule so both sides match.
     */
    private static int countDigits(String text, int end) {
        int digits = 0;
        for (int i = 0; i < end; i++) {
            char c = text.charAt(i);
            if (c != ',') {
                digits++;
            }
        }
        return digits;
    }

    private static int positionAfterDigits(String text, int digits) {
        int position = 0;
        while (position < text.length() && digits > 0) {
            if (text.charAt(position) != ',') {
                digits--;
            }
            position++;
        }
        return position;
    }
}
