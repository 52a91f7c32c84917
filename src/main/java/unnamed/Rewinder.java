/*
 * The contract for getting data back from its start.
 */
package unnamed;

import java.io.IOException;

/** Gives its data back from the start, however much of it was read before. */
public interface Rewinder {
    Object rewindAndGet() throws IOException;
}
