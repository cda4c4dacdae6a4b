package unnamed;

import android.util.Patterns;

/**
 * Text helpers for dates, numbers and phone numbers. The format and normalize methods write
 * every Persian (U+06F0..U+06F9) or Arabic-Indic (U+0660..U+0669) digit as its Latin digit, so
 * stored, compared and displayed texts use one form; localizeDigits does the opposite and writes
 * Persian digits. A null text formats as "".
 */
public class DateTextFormatter {

    private static final char PERSIAN_ZERO = '\u06f0';
    private static final char ARABIC_ZERO = '\u0660';

    private static final String[] IRAN_PHONE_PREFIXES = {"+98", "0098", "98", "0"};

    /** Persian and Arabic-Indic digits become Latin digits. */
    public static String normalizeDigits(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9) {
                c = (char) ('0' + (c - PERSIAN_ZERO));
            } else if (c >= ARABIC_ZERO && c <= ARABIC_ZERO + 9) {
                c = (char) ('0' + (c - ARABIC_ZERO));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /** Latin and Arabic-Indic digits become Persian digits. */
    public static String localizeDigits(String text) {
        if (text == null) {
            return "";
        }
        String latin = normalizeDigits(text);
        StringBuilder builder = new StringBuilder(latin.length());
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (c >= '0' && c <= '9') {
                c = (char) (PERSIAN_ZERO + (c - '0'));
            }
            builder.append(c);
        }
        return builder.toString();
    }

    public static String format(String text) {
        return normalizeDigits(text);
    }

    public static String formatText(String text) {
        return normalizeDigits(text);
    }

    public static String formatDigits(String text) {
        return normalizeDigits(text);
    }

    public static String formatNumber(String text) {
        return normalizeDigits(text);
    }

    public static String formatAmount(String text) {
        return normalizeDigits(text);
    }

    public static String formatForDisplay(String text) {
        return normalizeDigits(text);
    }

    /** A date text such as 1402/05/09 with Latin digits. */
    public static String formatDate(String date) {
        return normalizeDigits(date).trim();
    }

    public static String normalizeDate(String date) {
        return formatDate(date);
    }

    public static String normalize(String text) {
        return normalizeDigits(text);
    }

    /** A date text usable in a file name: 1402/05/09 gives 1402_05_09. */
    public static String formatForFileName(String date) {
        return formatDate(date).replace("/", "_").replace("\\", "").replace(":", "_").replace(" ", "_");
    }

    /** Digits as Latin ones, without grouping commas, direction marks or spaces. */
    public static String normalizeNumberText(String text) {
        return normalizeDigits(text).replace(",", "").replace("\u200f", "").replace("\u200e", "").replace(" ", "").trim();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** A whole or decimal number, optionally negative, e.g. "12", "-3.5" or "1,200". */
    public static boolean isNumeric(String text) {
        if (text == null) {
            return false;
        }
        return normalizeDigits(text).replace(",", "").trim().matches("-?(\\d+(\\.\\d+)?|\\.\\d+)");
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** A phone number with Latin digits and no spaces or dashes. */
    public static String formatPhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        return normalizeDigits(phoneNumber).replace(" ", "").replace("-", "").trim();
    }

    /** An Iranian mobile number: 09xxxxxxxxx, optionally written with +98, 0098 or 98. */
    public static boolean isIranPhoneNumber(String phoneNumber) {
        String number = formatPhoneNumber(phoneNumber);
        for (String prefix : IRAN_PHONE_PREFIXES) {
            if (number.startsWith(prefix)) {
                number = number.substring(prefix.length());
                break;
            }
        }
        return number.matches("9\\d{9}");
    }

    /** A typed verification code: Latin digits, nothing else. */
    public static String toToken(String code) {
        return normalizeDigits(code).replaceAll("[^0-9A-Za-z]", "");
    }
}
