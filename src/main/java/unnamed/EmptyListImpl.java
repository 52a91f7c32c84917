/*
 * Holds one shared, empty, unmodifiable List.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyListImpl {
    /** An empty, immutable List. */
    public static final List INSTANCE = Collections.emptyList();

    private EmptyListImpl() {
    }
}
