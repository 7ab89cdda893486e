package dgs.kiosks.sdk.ui.reports;

import java.awt.Graphics2D;

/** A part of a report that prints itself into the report image. */
public interface ReportControl {
    /** Prints at (x, y) within width × height (print pixels); returns the next free y. */
    int printToReport(Report report, Graphics2D g, int x, int y, int width, int height);
}
