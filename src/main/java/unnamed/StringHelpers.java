/*
 * Small String helpers: taking a prefix, finding a character, and splitting on a literal
 * delimiter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class StringHelpers {
    private StringHelpers() {
    }

    /** The first n characters, or the whole string when it is shorter. */
    public static String take(String s, int n) {
        // An n larger than the length is capped at the length; a negative n makes substring throw.
        return s.substring(0, Math.min(n, s.length()));
    }

    public static int indexOf(String s, char ch) {
        return s.indexOf(ch);
    }

    /** Every part between the delimiters, empty ones kept; the delimiter is taken literally. */
    public static List split(String s, String delimiter) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        int next;
        // This is indexOf on a plain string, not a regex, so a delimiter such as a dot matches
        // only itself.
        while ((next = s.indexOf(delimiter, start)) != -1) {
            parts.add(s.substring(start, next));
            start = next + delimiter.length();
        }
        // The tail is always added: split("a,,b", ",") gives [a, , b], "a," gives [a, ""], and ""
        // gives a single empty part.
        parts.add(s.substring(start));
        return parts;
    }
}
