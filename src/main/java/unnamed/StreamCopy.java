/*
 * Copies an InputStream into an OutputStream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamCopy {
    private StreamCopy() {
    }

    /** Copies the rest of in to out and returns the number of bytes; neither is closed. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        // transferTo reads until the end of the stream, so a stream that was already partly read
        // copies only what is left.
        return in.transferTo(out);
    }
}
