/*
 * Tests Report: its bands are drawn one below the other into a single image at print scale, and
 * each print outcome reaches both the listener and the static image logger. The listener adds
 * "done" or the exception to results in call order, and the logger adds printer, image, printed
 * flag and error for each print. The logger is static, so it is cleared after every test.
 */
package dgs.kiosks.sdk.ui.reports;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JLabel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReportTest {
    private final List<Object[]> logged = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();
    /**
     * Records each outcome in the order it arrives, so the assertions can index results.
     */
    private final Report.ReportPrintListener listener = new Report.ReportPrintListener() {
        @Override
        public void done(Report report, PrinterJob printerJob) {
            results.add("done");
        }

        @Override
        public void error(Report report, PrinterJob printerJob, Exception error) {
            results.add(error);
        }
    };

    @AfterEach
    void noLogger() {
        Report.setImageLogger(null);
    }

    /**
     * Builds one band per text with a black label, so blackIn can find the text; doLayout gives
     * the bands their heights before they are read.
     */
    private static Report report(float width, String... texts) {
        Report r = new Report();
        r.setReportWidth(width);
        for (String text : texts) {
            ReportBand band = new ReportBand();
            band.setLayout(new BorderLayout());
            JLabel label = new JLabel(text);
            label.setForeground(Color.BLACK);
            band.add(label, BorderLayout.CENTER);
            r.add(band);
        }
        r.doLayout();
        return r;
    }

    /**
     * Looks for a pure black pixel, ignoring alpha, in the rows from fromY up to but not including
     * toY.
     */
    private static boolean blackIn(BufferedImage img, int fromY, int toY) {
        for (int y = fromY; y < toY; y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                if ((img.getRGB(x, y) & 0xFFFFFF) == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    void imageStacksBandsAtPrintScale() {
        Report r = report(8, "First line", "Second line");
        BufferedImage img = r.prepareReportImage();
        int h1 = Report.getPrintScale(r.getComponent(0).getHeight());
        int h2 = Report.getPrintScale(r.getComponent(1).getHeight());
        assertTrue(h1 > 0 && h2 > 0);
        // The image is as tall as both scaled band heights plus ten rows.
        assertEquals(h1 + h2 + 10, img.getHeight());
        // Black in the lower half of each band's stretch shows the first band drawn above the
        // second.
        assertTrue(blackIn(img, h1 / 2, h1));
        assertTrue(blackIn(img, h1 + h2 / 2, h1 + h2));
        // A component that is not a ReportBand is refused.
        assertThrows(ReportError.class, () -> r.add(new JLabel("not a band")));
    }

    @Test
    void printOutcomesReachListenerAndImageLogger() throws Exception {
        Report.setImageLogger((report, printer, image, printedOut, error)
                -> logged.add(new Object[] { printer, image, printedOut, error }));

        // a system printer that does not exist: the listener gets the error, the log the image
        report(8, "Receipt").printReport("no-such-printer-48", listener);
        // The error names the missing printer, while the logged image is still there and the
        // printed flag is true.
        assertTrue(((Exception) results.get(0)).getMessage().contains("no-such-printer-48"));
        assertEquals("no-such-printer-48", logged.get(0)[0]);
        assertNotNull(logged.get(0)[1]);
        assertEquals(true, logged.get(0)[2]);

        // no width: the image cannot be made, the log gets the failure with its error
        report(0, "Receipt").printReport("screen", listener);
        assertNull(logged.get(1)[1]);
        assertEquals(false, logged.get(1)[2]);
        assertNotNull(logged.get(1)[3]);
        // When no image can be made, only the logger hears about it; the listener still has just
        // the one result.
        assertEquals(1, results.size());

        File png = new File("reporttest48.png");
        try {
            // The "jpos:" name is expected to write reporttest48.png as tall as the logged image
            // and report done to the listener.
            report(8, "Receipt").printReport("jpos:reporttest48", listener);
            assertEquals("done", results.get(1));
            assertEquals(((BufferedImage) logged.get(2)[1]).getHeight(), ImageIO.read(png).getHeight());
        } finally {
            png.delete();
        }
    }
}
