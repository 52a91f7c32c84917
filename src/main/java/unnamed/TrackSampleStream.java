/*
 * Reads one track's samples from a SampleBuffer for the primary ChunkStreamHost. While that host
 * has a reset pending, reads return -3 and skips return 0. Otherwise both stop at the first sample
 * of the host's canceledChunk for this track. The first read, or the first skip that moves past at
 * least one sample, reports the track's format once through the host's event dispatcher.
 */
package unnamed;

public final class TrackSampleStream implements SampleReader {
    public boolean formatSent;
    public final ChunkStreamHost primaryHost;
    public final ChunkStreamHost secondaryHost;
    public final SampleBuffer sampleBuffer;
    public final int trackIndex;

    public TrackSampleStream(ChunkStreamHost primaryHost, ChunkStreamHost secondaryHost, SampleBuffer sampleBuffer, int trackIndex) {
        this.primaryHost = primaryHost;
        this.secondaryHost = secondaryHost;
        this.sampleBuffer = sampleBuffer;
        this.trackIndex = trackIndex;
    }

    /**
     * Ready only when no reset is pending and the sample buffer has a sample or loading has
     * finished.
     */
    @Override // unnamed.SampleReader
    public final boolean isReady() {
        ChunkStreamHost primary = this.primaryHost;
        return !primary.isResetPending() && this.sampleBuffer.isReady(primary.loadingFinished);
    }

    @Override // unnamed.SampleReader
    public final void maybeThrowError() {
    }

    // Returns -3 when nothing was read.
    @Override // unnamed.SampleReader
    public final int readData(FormatSlot formatSlot, InputBuffer buffer, int flags) {
        ChunkStreamHost primary = this.primaryHost;
        if (!primary.isResetPending()) {
            ChunkInfo chunk = primary.canceledChunk;
            SampleBuffer samples = this.sampleBuffer;
            // Reading stops once the read index reaches the canceled chunk's first sample at
            // trackIndex + 1, so no sample from that chunk is returned.
            if (chunk != null && chunk.firstSampleIndex(this.trackIndex + 1) <= samples.readIndex()) {
                return -3;
            }
            notifyFormat();
            return samples.read(formatSlot, buffer, flags, primary.loadingFinished);
        }
        return -3;
    }

    @Override // unnamed.SampleReader
    public final int skipData(long positionUs) {
        ChunkStreamHost primary = this.primaryHost;
        ChunkInfo chunk;
        int count;
        if (primary.isResetPending()) {
            return 0;
        }
        SampleBuffer samples = this.sampleBuffer;
        boolean finished = primary.loadingFinished;
        count = samples.skipCount(positionUs, finished);
        chunk = primary.canceledChunk;
        if (chunk != null) {
            // Caps the skip at the canceled chunk's start: with skipCount 10, first index 7 and
            // read index 5, count becomes 2.
            count = Math.min(count, chunk.firstSampleIndex(this.trackIndex + 1) - samples.readIndex());
        }
        samples.skip(count);
        if (count > 0) {
            notifyFormat();
        }
        return count;
    }

    public final void notifyFormat() {
        StreamEventDispatcher dispatcher;
        // formatSent is never cleared here, so the format goes out once per stream.
        if (this.formatSent) {
            return;
        }
        ChunkStreamHost primary = this.primaryHost;
        dispatcher = primary.eventDispatcher;
        int i = this.trackIndex;
        int[] trackTypes = primary.trackTypes;
        int trackType = trackTypes[i];
        // Sends the track type and the format at trackIndex, together with the host's seek
        // position.
        dispatcher.formatChanged(trackType, primary.trackFormats[i], 0, null, primary.seekPositionUs);
        this.formatSent = true;
    }
}
