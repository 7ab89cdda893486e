package dgs.kiosks.sdk.ui.reports;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** A horizontal strip of the report; prints itself and its Swing children at print scale. */
public class ReportBand extends JComponent implements ReportControl {

    @Override
    public int printToReport(Report report, Graphics2D g, int x, int y, int width, int height) {
        layOut(this); // the band is not displayed, so nothing else lays its children out
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(x, y);
        g2.clipRect(0, 0, width, height);
        g2.scale(1 / Report.DISPLAY_MTPL, 1 / Report.DISPLAY_MTPL);
        printAll(g2);
        g2.dispose();
        return y + height;
    }

    private static void layOut(Container c) {
        c.doLayout();
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }
}
