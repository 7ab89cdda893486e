package dgs.kiosks.sdk.ui.testable;

import java.util.ArrayList;
import java.util.List;

/** Collects the button actions until the debug server's "record" call takes them. */
public class RaspuiActionBuffer {
    private static final List<PageClickReport> reports = new ArrayList<>();

    public static synchronized void add(PageClickReport report) {
        reports.add(report);
    }

    public static synchronized void flush(List<PageClickReport> target) {
        target.addAll(reports);
        reports.clear();
    }
}
