/*
 * Holds the first sample index of each track for one chunk.
 */
package unnamed;

/** One chunk of the stream: where its samples start in each track's queue, track 0 first. */
public final class ChunkInfo {
    public final int[] firstSampleIndices;

    public ChunkInfo(int... firstSampleIndices) {
        this.firstSampleIndices = firstSampleIndices;
    }

    public final int firstSampleIndex(int track) {
        // The array is kept as it was passed, so a track past its end throws
        // ArrayIndexOutOfBoundsException.
        return this.firstSampleIndices[track];
    }
}
