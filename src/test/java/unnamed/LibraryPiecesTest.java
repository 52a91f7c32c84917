/*
 * Calls caption building, colour packing, location checks, data rewinding and adapter observing
 * directly, under Robolectric, so the Android spans, Color, ParcelFileDescriptor and
 * DataSetObserver work on the JVM. The tests share only the TemporaryFolder rule, which gives the
 * rewinder test a fresh file and removes it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/** The library pieces, called directly as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static void appendText(CaptionCueBuilder builder, String text) {
        for (char c : text.toCharArray()) {
            builder.appendChar(c);
        }
    }

    /**
     * Requires exactly one span of the type on the line, then compares its start and end as one
     * string such as "1-3", so a failure shows both ends at once.
     */
    static void assertSpan(SpannableString line, Class<?> type, int start, int end) {
        Object[] spans = line.getSpans(0, line.length(), type);
        assertEquals(1, spans.length);
        assertEquals(start + "-" + end, line.getSpanStart(spans[0]) + "-" + line.getSpanEnd(spans[0]));
    }

    @Test
    public void captionLinesKeepTheirSpans() {
        CaptionCueBuilder builder = new CaptionCueBuilder();
        appendText(builder, "a");
        builder.setItalicUnderline(true, false);
        appendText(builder, "bc");
        builder.setItalicUnderline(false, true);
        appendText(builder, "d\ne\n");
        assertSpan(builder.lines.get(0), StyleSpan.class, 1, 3);
        assertSpan(builder.lines.get(0), UnderlineSpan.class, 3, 4);
        // The underline is still open, so it carries on into the next line.
        assertSpan(builder.lines.get(1), UnderlineSpan.class, 0, 1);
        // After maxLines is lowered to 3 and two more lines are added, only two lines are counted
        // and "f" is first, so "abcd" and "e" were dropped from the front.
        builder.maxLines = 3;
        appendText(builder, "f\ng\n");
        assertEquals(2, builder.lineCount);
        assertEquals("f", builder.lines.get(0).toString());
    }

    @Test
    public void argbColorLevelsAndOpacity() {
        // Only the last argument differs between the black and transparent cases, so it sets
        // opacity: 1 is opaque, 2 gives alpha 127 and 3 gives alpha 0. Out-of-range arguments
        // throw IndexOutOfBoundsException instead of being clamped.
        assertEquals(Color.argb(127, 255, 0, 0), CaptionCueBuilder.argbColor(3, 1, 0, 2));
        assertEquals(Color.WHITE, CaptionCueBuilder.DEFAULT_COLOR);
        assertEquals(Color.BLACK, CaptionCueBuilder.argbColor(0, 0, 0, 1));
        assertEquals(Color.TRANSPARENT, CaptionCueBuilder.argbColor(0, 0, 0, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> CaptionCueBuilder.argbColor(4, 0, 0, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> CaptionCueBuilder.argbColor(0, 0, 0, -1));
    }

    @Test
    public void geoLocationBoundsAndEquality() {
        // The range ends of ±90 latitude and ±180 longitude are accepted, while values just past
        // them, or NaN, fail with one shared message.
        new GeoLocation(90f, -180f);
        new GeoLocation(-90f, 180f);
        for (float[] bad : new float[][]{{90.5f, 0f}, {0f, -180.5f}, {Float.NaN, 0f}}) {
            assertEquals("Invalid latitude or longitude", assertThrows(IllegalArgumentException.class, () -> new GeoLocation(bad[0], bad[1])).getMessage());
        }
        assertEquals(new GeoLocation(1f, 2f), new GeoLocation(1f, 2f));
        assertEquals(new GeoLocation(1f, 2f).hashCode(), new GeoLocation(1f, 2f).hashCode());
        assertNotEquals(new GeoLocation(1f, 2f), new GeoLocation(2f, 1f));
    }

    @Test
    public void rewindersGiveTheirDataBackFromTheStart() throws Exception {
        ByteBuffer buffer = ByteBuffer.wrap(new byte[]{7, 8});
        // Reading one byte leaves the position at 1, so getting 7 back proves that the loader
        // rewinds to 0.
        buffer.get();
        DataLoaderFactory buffers = new DataLoaderFactory(0);
        assertEquals(ByteBuffer.class, buffers.getDataClass());
        assertEquals(7, ((ByteBuffer) buffers.buildLoader(buffer).rewindAndGet()).get());
        Object any = new Object();
        // With argument 1, the loader hands back the very object it was built from.
        assertSame(any, new DataLoaderFactory(1).buildLoader(any).rewindAndGet());
        File file = tmp.newFile();
        Files.write(file.toPath(), new byte[]{5, 6});
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        // This stream shares the descriptor's file offset. Reading 5 moves it to 1, and reading 5
        // again after rewindAndGet shows that it was set back to 0.
        FileInputStream in = new FileInputStream(descriptor.getFileDescriptor());
        assertEquals(5, in.read());
        new DataLoaderFactory(2).buildLoader(descriptor).rewindAndGet();
        assertEquals(5, in.read());
    }

    @Test
    public void adapterObserverKeepsTheFlagAndNotifies() {
        WrappedAdapter adapter = new WrappedAdapter() {
            public int getCount() { return 0; }
            public Object getItem(int position) { return null; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View view, ViewGroup parent) { return view; }
        };
        int[] notified = new int[2];
        adapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() { notified[0]++; }
            public void onInvalidated() { notified[1]++; }
        });
        // The observer sets dataValid to true on change and to false on invalidation, and each
        // event reaches the adapter's registered observers exactly once.
        AdapterDataObserver observer = new AdapterDataObserver(adapter);
        observer.onChanged();
        assertTrue(adapter.dataValid);
        observer.onInvalidated();
        assertFalse(adapter.dataValid);
        assertEquals("1 1", notified[0] + " " + notified[1]);
    }
}
