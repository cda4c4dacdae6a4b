package unnamed;

/**
 * Lenient number parsing for texts typed by users, read from the database or from JSON.
 * Persian/Arabic digits are read as Latin ones, grouping commas, direction marks and spaces are
 * ignored, and a missing, "null" or unreadable text gives 0 (false for booleans).
 */
public class NumberParser {

    private static String clean(Object value) {
        if (value == null) {
            return "";
        }
        String text = DateTextFormatter.normalizeDigits(value.toString())
                .replace(",", "")
                .replace("\u066c", "")
                .replace("\u066b", ".")
                .replace("\u200f", "")
                .replace("\u200e", "")
                .replace(" ", "")
                .trim();
        if (text.equalsIgnoreCase("null")) {
            return "";
        }
        return text;
    }

    public static double parseDouble(String value) {
        String text = clean(value);
        if (text.length() == 0) {
            return 0;
        }
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        String text = clean(value);
        if (text.length() == 0) {
            return 0;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return (long) parseDouble(text);
        }
    }

    public static int parseInt(String value) {
        return (int) parseLong(value);
    }

    /** Whole number of a text, e.g. a year, month or day part of a date or a version code. */
    public static int parse(String value) {
        return parseInt(value);
    }

    public static int toInt(String value) {
        return parseInt(value);
    }

    public static Integer toInteger(String value) {
        return parseInt(value);
    }

    public static Integer parseInteger(Object value) {
        return parseInt(value == null ? null : value.toString());
    }

    public static int parseCount(String value) {
        return parseInt(value);
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    /** A time in milliseconds. */
    public static long parseTime(String value) {
        return parseLong(value);
    }

    public static double toDecimal(String value) {
        return parseDouble(value);
    }

    public static double parseNumber(String value) {
        return parseDouble(value);
    }

    public static double parseAmount(String value) {
        return parseDouble(value);
    }

    /** "true" (any case) and "1" are true; anything else is false. */
    public static boolean parseBoolean(String value) {
        String text = clean(value);
        return text.equalsIgnoreCase("true") || text.equals("1");
    }
}
