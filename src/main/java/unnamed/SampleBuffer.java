/*
 * Keeps one track's sample times in queue order, with a cursor that read, skipCount and skip move
 * forward. The loadingFinished flag that each method takes decides what running out of samples
 * means: the end of the stream, or only waiting for more.
 */
package unnamed;

/** One track's queue of samples, by time, with a read position. */
public final class SampleBuffer {
    public final long[] timesUs;
    private int readIndex;

    public SampleBuffer(long... timesUs) {
        this.timesUs = timesUs;
    }

    public final int readIndex() {
        return this.readIndex;
    }

    public final boolean isReady(boolean loadingFinished) {
        // The buffer is also ready when nothing is left but loading has finished, so the reader
        // can take the end-of-stream result.
        return this.readIndex < this.timesUs.length || loadingFinished;
    }

    /**
     * Reads the next sample into buffer and returns -4; with none left, flags the end of stream
     * and returns -4 once loading has finished, else returns -3 and reads nothing.
     */
    public final int read(FormatSlot formatSlot, InputBuffer buffer, int flags, boolean loadingFinished) {
        if (this.readIndex < this.timesUs.length) {
            // The post-increment uses up the sample, so the next read takes the one after it.
            buffer.timeUs = this.timesUs[this.readIndex++];
            return -4;
        }
        if (loadingFinished) {
            buffer.endOfStream = true;
            return -4;
        }
        // With nothing left and more still able to load, the buffer stays untouched.
        return -3;
    }

    /**
     * How many unread samples lie at or before positionUs; none while positionUs lies past the
     * last queued sample and more may still load.
     */
    public final int skipCount(long positionUs, boolean loadingFinished) {
        int end = this.timesUs.length;
        // With times {10, 20, 30}, read index 0 and position 35, this returns 0 while loading goes
        // on and 3 once it has finished.
        if (end > 0 && positionUs > this.timesUs[end - 1] && !loadingFinished) {
            return 0;
        }
        int count = 0;
        // Counts forward from the read index and relies on the times being ascending; position 20
        // over {10, 20, 30} gives 2.
        while (this.readIndex + count < end && this.timesUs[this.readIndex + count] <= positionUs) {
            count++;
        }
        return count;
    }

    public final void skip(int count) {
        // Moves the cursor without any bounds check, so count must come from skipCount.
        this.readIndex += count;
    }
}
