import dgs.kiosks.sdk.ui.reports.Report;
import dgs.kiosks.sdk.ui.reports.ReportBand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.print.PrinterJob;

import javax.swing.JLabel;

/**
 * Prints a one-band report holding the given text.
 * Usage: ReportExample TEXT PRINTER, where PRINTER is "screen", "jpos:NAME" or a system printer name.
 */
public class ReportExample {
    public static void main(String[] args) {
        String text = args[0];
        String printer = args[1];
        Report report = new Report();
        report.setReportWidth(8); // cm
        ReportBand band = new ReportBand();
        band.setLayout(new BorderLayout());
        JLabel label = new JLabel(text);
        label.setForeground(Color.BLACK);
        band.add(label, BorderLayout.CENTER);
        report.add(band);
        report.doLayout();
        boolean screen = "screen".equalsIgnoreCase(printer);
        report.printReport(printer, new Report.ReportPrintListener() {
            @Override
            public void done(Report r, PrinterJob job) {
                System.out.println("done");
                if (!screen) {
                    System.exit(0); // the "screen" window stays open until it is closed
                }
            }

            @Override
            public void error(Report r, PrinterJob job, Exception error) {
                System.out.println(error == null ? "error" : "error: " + error.getMessage());
                System.exit(1);
            }
        });
    }
}
