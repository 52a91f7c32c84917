/*
 * Static index and argument checks that throw when they fail.
 */
package unnamed;

import java.util.Objects;

public final class Checks {
    private Checks() {
    }

    /** Throws IndexOutOfBoundsException unless 0 <= index < size. */
    public static void checkIndex(int index, int size) {
        Objects.checkIndex(index, size);
    }

    /**
     * Takes the message before the condition, and the message is built even when the check passes.
     */
    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
