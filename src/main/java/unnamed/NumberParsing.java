/*
 * Parses a decimal long and gives null instead of throwing.
 */
package unnamed;

public final class NumberParsing {
    private NumberParsing() {
    }

    public static Long toLongOrNull(String s) {
        try {
            // Long.parseLong throws NumberFormatException for null, for blank text and for
            // out-of-range values, and each of these yields null.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
