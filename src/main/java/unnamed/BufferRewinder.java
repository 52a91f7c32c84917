/*
 * Hands a ByteBuffer back for reading from its start.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Rewinds a ByteBuffer to position 0; kind 0 is DataLoaderFactory's only use. */
public final class BufferRewinder implements Rewinder {
    public final int kind;
    public final ByteBuffer buffer;

    public BufferRewinder(int kind, ByteBuffer buffer) {
        this.kind = kind;
        this.buffer = buffer;
    }

    @Override // unnamed.Rewinder
    public final Object rewindAndGet() {
        // Only the position is reset and the limit stays. The same buffer object is returned, so
        // every caller shares one position.
        this.buffer.position(0);
        return this.buffer;
    }
}
