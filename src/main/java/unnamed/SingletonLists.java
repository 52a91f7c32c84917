/*
 * Wraps one item in an immutable one-element List.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class SingletonLists {
    private SingletonLists() {
    }

    public static List of(Object item) {
        return Collections.singletonList(item);
    }
}
