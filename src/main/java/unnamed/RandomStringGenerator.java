/*
 * Builds strings of a fixed length, set once and at least 1, using SecureRandom.
 */
package unnamed;

import java.security.SecureRandom;

/** Random texts of a fixed length made of Latin letters and digits. */
public class RandomStringGenerator {

    private static final String SYMBOLS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom mRandom = new SecureRandom();
    private final int mLength;

    public RandomStringGenerator(int length) {
        if (length < 1) {
            throw new IllegalArgumentException("length < 1: " + length);
        }
        mLength = length;
    }

    public String generate() {
        StringBuilder builder = new StringBuilder(mLength);
        for (int i = 0; i < mLength; i++) {
            // Each character is drawn uniformly from 62 symbols, so length 8 gives 62^8 ≈
            // 2.18×10^14 possible strings.
            builder.append(SYMBOLS.charAt(mRandom.nextInt(SYMBOLS.length())));
        }
        return builder.toString();
    }
}
