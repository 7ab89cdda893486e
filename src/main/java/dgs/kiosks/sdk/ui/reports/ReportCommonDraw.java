/*
 * Supplies shared fonts and line-width offsets for drawing report content on screen or into the
 * printed image, caching each font so repeated requests return the same instance.
 */
package dgs.kiosks.sdk.ui.reports;

import java.awt.Color;
import java.awt.Font;
import java.util.Map;
import java.util.TreeMap;

public class ReportCommonDraw {
    public static final int DEFAULT_FONT_SIZE = 13;
    public static final String DEFAULT_FONT_NAME = Font.DIALOG;
    public static final String DEFAULT_MONOSPACE_FONT_NAME = Font.MONOSPACED;

    public static final Color SCREEN_COLOR = Color.BLACK;

    /**
     * Low and high offsets: normal is 0..1, bold is -1..2, one step wider on each side.
     */
    public static final int LINE_WIDTH_LOW_NORMAL = 0;
    public static final int LINE_WIDTH_HIGH_NORMAL = 1;

    public static final int LINE_WIDTH_LOW_BOLD = -1;
    public static final int LINE_WIDTH_HIGH_BOLD = 2;

    /**
     * Shared by all callers and threads; a TreeMap is not thread-safe, so every access
     * synchronizes on it.
     */
    private static final Map<String, Font> FONT_CACHE = new TreeMap<>();

    public static Font getFont(boolean print, boolean bold, boolean italic, boolean monospace) {
        return getFont(print, bold, italic, monospace, 0);
    }

    public static Font getFont(boolean print, boolean bold, boolean italic, boolean monospace, int size) {
        int effSize = size;
        // Zero or negative sizes fall back to 13.
        if (size <= 0) {
            effSize = DEFAULT_FONT_SIZE;
        }
        if (print) { // adjust to printer font size, as pixels instead of points are used
            // Print fonts are in dots, so the size doubles: 13 becomes 26.
            effSize = Report.getPrintScale(effSize);
        }
        // key: p(rint)/d(isplay)-b(old)-i(talic)-m(ono)-size
        String fontCacheKey = (print ? "p" : "d") + "-" + (bold ? "b" : "n") + "-" + (italic ? "i" : "n") + "-" + (monospace ? "m" : "n") + "-" + effSize;
        // Lookup and insert run under one lock, so two threads never build separate fonts for the
        // same key.
        synchronized (FONT_CACHE) {
            Font font = FONT_CACHE.get(fontCacheKey);
            if (font == null) {
                int flags = Font.PLAIN;
                if (bold) {
                    flags |= Font.BOLD;
                }
                if (italic) {
                    flags |= Font.ITALIC;
                }
                font = new Font(monospace ? DEFAULT_MONOSPACE_FONT_NAME : DEFAULT_FONT_NAME, flags, effSize);
                FONT_CACHE.put(fontCacheKey, font);
            }
            return font;
        }
    }

    public static int getLineLowIndex(boolean bold) {
        return bold ? LINE_WIDTH_LOW_BOLD : LINE_WIDTH_LOW_NORMAL;
    }

    public static int getLineHighIndex(boolean bold) {
        return bold ? LINE_WIDTH_HIGH_BOLD : LINE_WIDTH_HIGH_NORMAL;
    }
}
