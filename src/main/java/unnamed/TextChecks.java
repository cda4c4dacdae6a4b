package unnamed;

/** Text checks. */
public class TextChecks {

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
