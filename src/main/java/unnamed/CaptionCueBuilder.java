/*
 * Builds caption text line by line as styled Android spannables. Characters collect in buffer.
 * setItalicUnderline and setColors open a style at the current buffer length and, when it ends,
 * fix it on buffer as a span; styles still open are added only when toSpannable copies the buffer.
 * A newline in appendChar commits that copy to lines and keeps open styles running from offset 0
 * of the next line. reset restores every field to its default, and the constructor calls it.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;

public final class CaptionCueBuilder {
    private static final int DEFAULT_CAPTIONS_ROW_COUNT = 4;
    private static final int NUMBER_OF_ROWS = 15;
    /**
     * Opaque white: each level 2 maps to 255 and opacity 0 to alpha 255. setColors treats this
     * value as no foreground span.
     */
    public static final int DEFAULT_COLOR = argbColor(2, 2, 2, 0);
    public static final int SOLID_BLACK;
    /**
     * Parallel tables of seven entries each, read at the same index; the color entries come from
     * argbColor.
     */
    public static final int[] STYLE_JUSTIFY;
    public static final int[] STYLE_PRINT_DIRECTION;
    public static final int[] STYLE_SCROLL_DIRECTION;
    public static final boolean[] STYLE_WORD_WRAP;
    public static final int[] STYLE_FILL_COLOR;
    public static final int[] PEN_FONT;
    public static final int[] PEN_EDGE;
    public static final int[] PEN_BACKGROUND;
    public boolean isDisplayed;
    public boolean isRollUp;
    public int rowCount;
    public boolean isFlashing;
    public int indentLevel;
    public int indentOffset;
    public int tabOffset;
    public int maxLines;
    public int currentRow;
    public int currentColumn;
    public int currentIndent;
    public int defaultBackground;
    /**
     * Each *Start field is -1 while that style is closed, otherwise the buffer offset where the
     * open style began.
     */
    public int italicStart;
    public int underlineStart;
    public int foregroundStart;
    public int foregroundColor;
    public int backgroundStart;
    public int backgroundColor;
    public int lineCount;
    /**
     * Committed lines, oldest first, trimmed in appendChar.
     */
    public final ArrayList<SpannableString> lines = new ArrayList<>();
    /**
     * Text of the current line, holding the spans already closed.
     */
    public final SpannableStringBuilder buffer = new SpannableStringBuilder();

    static {
        SOLID_BLACK = argbColor(0, 0, 0, 0);
        int transparent = argbColor(0, 0, 0, 3);
        STYLE_JUSTIFY = new int[]{0, 0, 0, 0, 0, 2, 0};
        STYLE_PRINT_DIRECTION = new int[]{0, 0, 0, 0, 0, 0, 2};
        STYLE_SCROLL_DIRECTION = new int[]{3, 3, 3, 3, 3, 3, 1};
        STYLE_WORD_WRAP = new boolean[]{false, false, false, true, true, true, false};
        STYLE_FILL_COLOR = new int[]{SOLID_BLACK, transparent, SOLID_BLACK, SOLID_BLACK, transparent, SOLID_BLACK, SOLID_BLACK};
        PEN_FONT = new int[]{0, 1, 2, 3, 4, 3, 4};
        PEN_EDGE = new int[]{0, 0, 0, 0, 0, 3, 3};
        PEN_BACKGROUND = new int[]{SOLID_BLACK, SOLID_BLACK, SOLID_BLACK, SOLID_BLACK, SOLID_BLACK, transparent, transparent};
    }

    public CaptionCueBuilder() {
        reset();
    }

    // Each component is a 2-bit level; the opacity code selects the alpha value.
    public static int argbColor(int red, int green, int blue, int opacity) {
        int alpha;
        Checks.checkIndex(red, 4);
        Checks.checkIndex(green, 4);
        Checks.checkIndex(blue, 4);
        Checks.checkIndex(opacity, 4);
        // Opacity 0 and 1 are both opaque, 2 gives alpha 127 and 3 gives alpha 0; argbColor(0, 0,
        // 0, 3) is the fully transparent black used in the tables.
        switch (opacity) {
            case 0:
            case 1:
            {
                alpha = 255;
                break;
            }
            case 2:
            {
                alpha = 127;
                break;
            }
            case 3:
            {
                alpha = 0;
                break;
            }
            default:
                alpha = 255;
        }
        // Levels 0 and 1 give 0 and levels 2 and 3 give 255, so only eight pure colors come out;
        // for example (2, 0, 2, 0) is opaque magenta.
        return Color.argb(alpha, red > 1 ? 255 : 0, green > 1 ? 255 : 0, blue > 1 ? 255 : 0);
    }

    // A newline commits the current line; open spans restart at the beginning of the next one.
    public final void appendChar(char c) {
        if (c == '\n') {
            // The committed line keeps both the closed spans and the still-open ones, cut at the
            // line's end.
            SpannableString line = toSpannable();
            lines.add(line);
            buffer.clear();
            if (italicStart != -1) {
                italicStart = 0;
            }
            if (underlineStart != -1) {
                underlineStart = 0;
            }
            if (foregroundStart != -1) {
                foregroundStart = 0;
            }
            if (backgroundStart != -1) {
                backgroundStart = 0;
            }

            // Drops the oldest lines until fewer than both maxLines and NUMBER_OF_ROWS remain;
            // with maxLines 15 and 14 stored lines, adding one gives 15 and the loop removes one,
            // leaving 14.
            while (lines.size() >= maxLines || lines.size() >= NUMBER_OF_ROWS) {
                lines.remove(0);
            }
            lineCount = lines.size();
        } else {
            buffer.append(c);
        }
    }

    public final SpannableString toSpannable() {
        // Works on a copy, so open styles are not fixed onto buffer and can still grow with later
        // text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(buffer);
        int length = spannableStringBuilder.length();
        // Spans are added only to non-empty text, and open spans run to the end of the text.
        if (length > 0) {
            if (italicStart != -1) {
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), italicStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (underlineStart != -1) {
                spannableStringBuilder.setSpan(new UnderlineSpan(), underlineStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (foregroundStart != -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColor), foregroundStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (backgroundStart != -1) {
                spannableStringBuilder.setSpan(new BackgroundColorSpan(backgroundColor), backgroundStart, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return new SpannableString(spannableStringBuilder);
    }

    public final void reset() {
        lines.clear();
        buffer.clear();
        italicStart = -1;
        underlineStart = -1;
        foregroundStart = -1;
        backgroundStart = -1;
        lineCount = 0;
        isDisplayed = false;
        isRollUp = false;
        // Defaults: four caption rows, up to NUMBER_OF_ROWS lines, DEFAULT_COLOR text on
        // SOLID_BLACK.
        rowCount = DEFAULT_CAPTIONS_ROW_COUNT;
        isFlashing = false;
        indentLevel = 0;
        indentOffset = 0;
        tabOffset = 0;
        maxLines = NUMBER_OF_ROWS;
        currentRow = 0;
        currentColumn = 0;
        currentIndent = 0;
        defaultBackground = SOLID_BLACK;
        backgroundColor = defaultBackground;
        foregroundColor = DEFAULT_COLOR;
    }

    public final void setItalicUnderline(boolean italic, boolean underline) {
        // Turning italic off fixes the span over [italicStart, current length), turning it on
        // opens it at the current length, and an unchanged setting leaves it alone. Example: with
        // "ab" buffered, italic on sets 2; after "cd", italic off spans [2, 4).
        if (italicStart != -1) {
            if (!italic) {
                buffer.setSpan(new StyleSpan(Typeface.ITALIC), italicStart, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                italicStart = -1;
            }
        } else if (italic) {
            italicStart = buffer.length();
        }

        // Underline follows the same rule; the returns only end the method after this last step.
        if (underlineStart != -1) {
            if (underline) {
                return;
            }
            buffer.setSpan(new UnderlineSpan(), underlineStart, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            underlineStart = -1;
            return;
        }

        if (underline) {
            underlineStart = buffer.length();
        }
    }

    public final void setColors(int foreground, int background) {
        // A changed color closes the open foreground span at its old color over [start, current
        // length).
        if (foregroundStart != -1 && foregroundColor != foreground) {
            buffer.setSpan(new ForegroundColorSpan(foregroundColor), foregroundStart, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Any color other than DEFAULT_COLOR starts a new open span here with that color.
        if (foreground != DEFAULT_COLOR) {
            foregroundStart = buffer.length();
            foregroundColor = foreground;
        }
        // Background follows the same steps, with SOLID_BLACK as the value that opens no span.
        if (backgroundStart != -1 && backgroundColor != background) {
            buffer.setSpan(new BackgroundColorSpan(backgroundColor), backgroundStart, buffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (background != SOLID_BLACK) {
            backgroundStart = buffer.length();
            backgroundColor = background;
        }
    }
}
