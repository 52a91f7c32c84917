/*
 * Equality helper that accepts nulls.
 */
package unnamed;

import java.util.Objects;

public final class ObjectChecks {
    private ObjectChecks() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
