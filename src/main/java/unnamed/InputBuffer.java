/*
 * Takes one sample time, or the end-of-stream flag, from a read.
 */
package unnamed;

/** What a read fills: the sample's time, or the end of the stream. */
public final class InputBuffer {
    public long timeUs;
    public boolean endOfStream;
}
