/*
 * Lays out a report's components top to bottom, each at its preferred height and the paper width,
 * starting MARGIN in from the top and left; the preferred size adds MARGIN on every side.
 */
package dgs.kiosks.sdk.ui.reports;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** Stacks the report's bands one under another from the ruler margin, paper width wide. */
public class ReportLayout implements LayoutManager {
    private final Report report;

    public ReportLayout(Report report) {
        this.report = report;
    }

    @Override
    public void layoutContainer(Container parent) {
        int y = Report.MARGIN;
        // Reads the components of the report given at construction, not of parent, so each
        // instance serves only that report.
        for (Component c : report.getComponents()) {
            int h = c.getPreferredSize().height;
            c.setBounds(Report.MARGIN, y, report.getPaperWidthPix(), h);
            y += h;
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        int y = Report.MARGIN;
        for (Component c : report.getComponents()) {
            y += c.getPreferredSize().height;
        }
        // For example, with MARGIN 10, a paper width of 300 px and bands of 40 and 60, the size is
        // 320 by 120.
        return new Dimension(report.getPaperWidthPix() + 2 * Report.MARGIN, y + Report.MARGIN);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }
}
