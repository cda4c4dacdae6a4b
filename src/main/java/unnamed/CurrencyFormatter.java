package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.pelrolio.personalaccounting.application.GlobalParams;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats amounts with thousands separators (1234567.5 gives "1,234,567.5"). The "with currency"
 * forms append the currency name after a space; the Spanned forms show that name smaller than the
 * amount.
 */
public class CurrencyFormatter {

    private static final float CURRENCY_NAME_SIZE = 0.7f;

    /** Grouped amount, at most two decimals, e.g. "1,250,000" or "-12.5". */
    public static String format(double amount) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String text = decimalFormat.format(amount);
        return text.equals("-0") ? "0" : text;
    }

    /** Grouped amount; without the sign when keepSign is false. */
    public static String format(double amount, boolean keepSign) {
        return format(keepSign ? amount : Math.abs(amount));
    }

    /** Grouped amount followed by the currency name, e.g. "1,250,000 ریال". */
    public static String format(double amount, String currencyName) {
        if (currencyName == null || currencyName.trim().length() == 0) {
            return format(amount);
        }
        return format(amount) + " " + currencyName;
    }

    public static String formatAmount(double amount) {
        return format(amount);
    }

    public static Spanned formatAmount(double amount, String currencyName) {
        return formatSpanned(amount, currencyName);
    }

    public static String formatCurrency(double amount) {
        return format(amount);
    }

    public static Spanned formatCurrency(double amount, String currencyName) {
        return formatSpanned(amount, currencyName);
    }

    public static Spanned formatWithCurrency(double amount, String currencyName) {
        return formatSpanned(amount, currencyName);
    }

    public static Spanned formatAmountWithCurrency(double amount, String currencyName) {
        return formatSpanned(amount, currencyName);
    }

    public static Spanned formatRemainingAmount(double amount, String currencyName) {
        return formatSpanned(amount, currencyName);
    }

    public static String formatCurrencyAlt(double amount, String currencyName) {
        return format(amount, currencyName);
    }

    public static String formatAmountPlain(double amount) {
        return format(amount);
    }

    public static String formatHeaderAmount(double amount) {
        return format(amount);
    }

    /** The amount as styled text, followed by the active wallet's currency name when withCurrency is set. */
    public static Spanned formatAmountSpanned(double amount, boolean withCurrency) {
        return formatSpanned(amount, withCurrency ? GlobalParams.getActiveWalletCurrencyFaName() : null);
    }

    private static Spanned formatSpanned(double amount, String currencyName) {
        SpannableStringBuilder builder = new SpannableStringBuilder(format(amount));
        if (currencyName != null && currencyName.trim().length() > 0) {
            builder.append(" ");
            int start = builder.length();
            builder.append(currencyName);
            builder.setSpan(new RelativeSizeSpan(CURRENCY_NAME_SIZE), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
