/*
 * The read side of one track: readiness, errors, reads and skips.
 */
package unnamed;

/** Reads the samples of one track. readData returns -4 when it filled the buffer, -3 when not. */
public interface SampleReader {
    boolean isReady();

    void maybeThrowError();

    int readData(FormatSlot formatSlot, InputBuffer buffer, int flags);

    int skipData(long positionUs);
}
