/*
 * Holds a chunked stream's track types and formats, its event sink, and its load and seek state.
 * isResetPending reads the seek state against the TIME_UNSET marker.
 */
package unnamed;

/** The chunked stream that owns the samples of its primary track and of its embedded tracks. */
public final class ChunkStreamHost {
    /** Marks a time as unset. */
    public static final long TIME_UNSET = -9223372036854775807L;
    public final int[] trackTypes;
    public final Object[] trackFormats;
    public final StreamEventDispatcher eventDispatcher;
    public boolean loadingFinished;
    /** The chunk whose load was cancelled, or null. */
    public ChunkInfo canceledChunk;
    public long seekPositionUs;
    /** Where a pending seek reset goes, or TIME_UNSET when none is pending. */
    public long pendingResetPositionUs = TIME_UNSET;

    public ChunkStreamHost(int[] trackTypes, Object[] trackFormats, StreamEventDispatcher eventDispatcher) {
        this.trackTypes = trackTypes;
        this.trackFormats = trackFormats;
        this.eventDispatcher = eventDispatcher;
    }

    public final boolean isResetPending() {
        // Any other value, 0 included, means a reset is pending. TIME_UNSET equals Long.MIN_VALUE
        // + 1, so Long.MIN_VALUE itself also counts as pending.
        return this.pendingResetPositionUs != TIME_UNSET;
    }
}
