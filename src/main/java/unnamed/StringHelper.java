package unnamed;

/** Helpers for lists joined into one text with a separator, e.g. "id1;id2;id3". */
public class StringHelper {

    /**
     * The part of joined that holds token together with one adjacent separator, so that
     * joined.replace(result, "") removes the token from the list: "b;" in "a;b;c", ";c" in
     * "a;b;c", "a" in "a". Gives "" when the token is not in the list.
     */
    public static String separatedToken(String separator, String token, String joined) {
        if (joined == null || token == null || token.length() == 0) {
            return "";
        }
        String[] parts = joined.split(java.util.regex.Pattern.quote(separator), -1);
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].equals(token)) {
                if (parts.length == 1) {
                    return token;
                }
                return i < parts.length - 1 ? token + separator : separator + token;
            }
        }
        return "";
    }
}
