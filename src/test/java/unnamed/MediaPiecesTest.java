/*
 * Tests TrackSampleStream against one ChunkStreamHost, which is passed as both host arguments and
 * whose public fields each test sets before reading or skipping. The host's callback logs each
 * reported format as "trackType format mediaTimeUs". Here readData returns -4 when a sample or end
 * of stream went into the buffer, and -3 when nothing was read.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** TrackSampleStream and LoadErrorDispatch, called directly as their callers call them. */
public class MediaPiecesTest {
    final List<String> formats = new ArrayList<>();
    final ChunkStreamHost host = new ChunkStreamHost(new int[]{2, 3}, new Object[]{"video", "text"},
            (trackType, format, reason, data, mediaTimeUs) -> formats.add(trackType + " " + format + " " + mediaTimeUs));

    TrackSampleStream stream(SampleBuffer samples) {
        // Track index 1 selects the second entry of the host's arrays, hence type 3 and format
        // "text" in the log.
        return new TrackSampleStream(this.host, this.host, samples, 1);
    }

    @Test
    public void readingStopsAtTheCanceledChunk() {
        TrackSampleStream stream = stream(new SampleBuffer(0, 10, 20, 30));
        // Track 1's samples are the chunk's track 2.
        this.host.canceledChunk = new ChunkInfo(9, 9, 2);
        InputBuffer buffer = new InputBuffer();
        // The samples at 0 and 10 are read, then the read at index 2 stops with -3 because of the
        // canceled chunk.
        assertEquals(-4, stream.readData(new FormatSlot(), buffer, 0));
        assertEquals(-4, stream.readData(new FormatSlot(), buffer, 0));
        assertEquals(10, buffer.timeUs);
        assertEquals(-3, stream.readData(new FormatSlot(), buffer, 0));
        assertEquals(List.of("3 text 0"), this.formats);
    }

    @Test
    public void skipDataStopsShortOfTheCanceledChunkAndReportsTheFormatOnce() {
        SampleBuffer samples = new SampleBuffer(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        samples.skip(2);
        TrackSampleStream stream = stream(samples);
        this.host.seekPositionUs = 77;
        // Loading is unfinished and 20 lies past the last sample time of 11, so nothing is
        // skipped.
        assertEquals(0, stream.skipData(20));
        this.host.canceledChunk = new ChunkInfo(0, 0, 6);
        this.host.loadingFinished = true;
        // Once loading has finished everything could be skipped, but the canceled chunk caps the
        // skip at index 6, four past the read index of 2.
        assertEquals(4, stream.skipData(20));
        assertEquals(6, samples.readIndex());
        this.host.canceledChunk = null;
        assertEquals(-4, stream.readData(new FormatSlot(), new InputBuffer(), 0));
        // Only one format entry appears, with mediaTimeUs 77 taken from seekPositionUs, although
        // the stream both skipped and read.
        assertEquals(List.of("3 text 77"), this.formats);
    }

    @Test
    public void nothingIsReadOrSkippedWhileAResetIsPending() {
        SampleBuffer samples = new SampleBuffer(0, 10);
        TrackSampleStream stream = stream(samples);
        // Any pending reset position, even 0, blocks readiness, reads and skips, leaving the read
        // index at 0.
        this.host.pendingResetPositionUs = 0;
        assertFalse(stream.isReady());
        assertEquals(-3, stream.readData(new FormatSlot(), new InputBuffer(), 0));
        assertEquals(0, stream.skipData(10));
        assertEquals(0, samples.readIndex());
    }

    @Test
    public void endOfStreamOnceLoadingHasFinished() {
        TrackSampleStream stream = stream(new SampleBuffer());
        InputBuffer buffer = new InputBuffer();
        assertFalse(stream.isReady());
        assertEquals(-3, stream.readData(new FormatSlot(), buffer, 0));
        // With no samples, the stream becomes ready only once loading has finished, and a read
        // then delivers end of stream.
        this.host.loadingFinished = true;
        assertTrue(stream.isReady());
        assertEquals(-4, stream.readData(new FormatSlot(), buffer, 0));
        assertTrue(buffer.endOfStream);
    }

    @Test
    public void loadErrorDispatchDeliversTheReport() {
        Object[] heard = new Object[6];
        EventForwarder forwarder = new EventForwarder(null, (windowIndex, periodKey, loadInfo, loadData, error, wasCanceled) -> {
            Object[] args = {windowIndex, periodKey, loadInfo, loadData, error, wasCanceled};
            System.arraycopy(args, 0, heard, 0, 6);
        });
        PeriodKey period = new PeriodKey();
        LoadInfo loadInfo = new LoadInfo();
        LoadDataInfo loadData = new LoadDataInfo();
        IOException error = new IOException();
        // The outer forwarder passes the report to the listener of the forwarder it wraps, and the
        // pair supplies window index 3 and the period key. Index 0 of the expected array is null,
        // so the loop starts at 1.
        new LoadErrorDispatch(new EventForwarder(forwarder, null), new Pair<>(3, period), loadInfo, loadData, error, true).run();
        assertEquals(3, heard[0]);
        for (int i = 1; i < 5; i++) {
            assertSame(new Object[]{null, period, loadInfo, loadData, error}[i], heard[i]);
        }
        assertEquals(true, heard[5]);
    }
}
