/*
 * Lays out report bands on a half-scale on-screen page with rulers in centimetres, inches or
 * pixels and a grid, and renders the same bands into a one-bit image for printing. Setting the DPI
 * or the paper width recomputes the dot widths that both the screen view and the printed image
 * use. printReport runs the beforePrint hook and renders the child controls top to bottom into a
 * tall white image cut to the used height. It then sends the image to an on-screen window, a JPOS
 * printer or a Java print service, and finally hands the image and the outcome to the global image
 * logger, if one is set. Listeners learn of completion or errors, but the printer job they receive
 * is null outside the Java print service route.
 */
package dgs.kiosks.sdk.ui.reports;

import dgs.jposprint.services.JPOSPrintError;
import dgs.jposprint.services.JPOSPrintResultListener;
import dgs.jposprint.services.JPOSPrinters;

import eu.dgstudio.common.logging.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.print.PrintService;
import javax.swing.JComponent;

public class Report extends JComponent {

    /**
     * Unit shown on the rulers; it changes only painting, never the printed image.
     */
    public static enum DisplayUnit {
        Inch, Cm, Pixel;
    }

    DisplayUnit displayUnit = DisplayUnit.Cm;
    /**
     * Printer resolution in dots per inch; it sets both the dot width of the paper and the ruler
     * scale.
     */
    float reportDpi;
    /**
     * Paper width; updateSize multiplies it by 10 and by dots per millimetre, so it is taken in
     * centimetres, e.g. 8 at 203 DPI gives 640 dots.
     */
    float reportWidth;
    /**
     * Width in printer dots of the printable image: full paper dots minus both non-printable
     * strips, e.g. 640 - 16 - 16 = 608.
     */
    int printableAreaPixels;
    boolean showGrid = true;
    /**
     * Non-printable strips at each paper edge, in printer dots; on screen they show at half size,
     * 8 pixels inside each edge.
     */
    int leftNonPrintableArea = 16;
    int rightNonPrintableArea = 16;

    /**
     * Screen pixels kept at the top and left for the rulers; the paper's top-left corner sits at
     * (MARGIN, MARGIN).
     */
    public static final int MARGIN = 32;
    /**
     * Screen pixels per printer dot: the page is drawn at half size, and getPrintScale divides by
     * this to turn screen sizes into dots.
     */
    public static final float DISPLAY_MTPL = 1F / 2F;
    public static final float CM_PER_INCH = 2.54f;
    public static final float INCHES_PER_CM = 1 / CM_PER_INCH;

    /**
     * Optional identifiers carried with the report; the shown code only stores and returns them.
     */
    Long associatedTransactionId, associatedServiceId;

    /**
     * Printer dots per millimetre, scaled from 8 at 203 DPI, e.g. 16 at 406 DPI.
     */
    float ptsPMm;

    private void updateSize() {
        // calculate normalized points per mm for 203 dpi
        ptsPMm = reportDpi / 203 * 8; // points per mm
        // Example: at 406 DPI with width 8 this is 1280 - 32 = 1248. While the width is still 0,
        // as after the default constructor, the result is -32.
        printableAreaPixels = Math.round(ptsPMm * reportWidth * 10) - leftNonPrintableArea - rightNonPrintableArea;
        // Only the width follows the paper; the current height is kept.
        setSize(getPaperWidthPix(), getHeight());
    }

    LayoutManager layoutManager;

    @Override
    public void setLayout(LayoutManager mgr) {
        super.setLayout(layoutManager);
    }

    @Override
    public Component add(Component comp) {
        // Any child that is not a ReportBand is refused with a ReportError.
        if (!(comp instanceof ReportBand)) {
            throw new ReportError("Only band components are accepted on the report page");
        }
        return super.add(comp);
    }

    public int getPaperWidthPix() {
        // Full paper, printable area plus both strips, halved to screen pixels: 640 dots become
        // 320 pixels.
        return Math.round((printableAreaPixels + leftNonPrintableArea + rightNonPrintableArea) * DISPLAY_MTPL);
    }

    /** Associated transaction Id. */
    public Long getAssociatedTransactionId() {
        return associatedTransactionId;
    }

    /** Associated transaction Id. */
    public void setAssociatedTransactionId(Long associatedTransactionId) {
        this.associatedTransactionId = associatedTransactionId;
    }

    /** Associated service Id. */
    public Long getAssociatedServiceId() {
        return associatedServiceId;
    }

    /** Associated service Id. */
    public void setAssociatedServiceId(Long associatedServiceId) {
        this.associatedServiceId = associatedServiceId;
    }

    public float getPtsPMm() {
        return ptsPMm;
    }

    /**
     * Creates a default report with Cm display units and DPI of 203.
     */
    public Report() {
        // Setting the DPI runs updateSize before the layout is installed.
        setReportDpi(203);
        layoutManager = new ReportLayout(this);
        setLayout(layoutManager);
    }

    /**
     * Creates a report with selected resolution (DPI - dots per inch) and display units.
     * 
     * @param reportDpi
     *            Report resolution (dots per inch).
     * @param displayUnit
     *            Unit to display on ruler.
     */
    public Report(int reportDpi, DisplayUnit displayUnit) {
        // this() installs the layout at 203 DPI; the given DPI is then applied, recomputing the
        // widths.
        this();
        setReportDpi(reportDpi);
        setDisplayUnit(displayUnit);
    }

    public int getPrintableAreaPixels() {
        return printableAreaPixels;
    }

    // static definitions ///////////////////////////////////
    private static Color getIntencity(double i) {
        // Grey with equal red, green and blue; the argument must lie in 0..1, where 0 is black and
        // 1 white.
        return new Color((float) i, (float) i, (float) i);
    }

    private static Color clRulerBck = getIntencity(0.3);
    private static Color clRulerUnit = getIntencity(0.5);
    private static Color clRulerLine = getIntencity(0.5);
    private static Color clPaper = getIntencity(1);
    private static Color clGridBig = getIntencity(0.94);
    private static Color clGridPrintables = getIntencity(0.40);
    private static Color clGridSmall = getIntencity(0.97);

    private static Font ftRuler = new Font(Font.DIALOG, Font.PLAIN, 10);

    /////////////////////////////////////////////////////////

    @Override
    protected void paintComponent(Graphics g) {
        // Fills the whole component with the ruler colour, then the white paper from the margin
        // down to the bottom edge.
        g.setColor(clRulerBck);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(clPaper);
        int pw = getPaperWidthPix();
        int ax = MARGIN;
        int ay = MARGIN;
        int bx = ax + pw;
        g.fillRect(ax, ay, pw, getHeight() - ay);
        g.setColor(clRulerLine);
        g.drawLine(ax, ay, getWidth(), ay);
        g.drawLine(ax, ay, ax, getHeight());
        g.setColor(clRulerUnit);
        int intU = -1;

        g.setFont(ftRuler);
        FontMetrics fm = g.getFontMetrics();

        g.drawString(displayUnit.name(), 2, 16);

        // draw grid
        int nMax = getWidth();
        if (getHeight() > nMax) {
            nMax = getHeight();
        }

        for (int n = MARGIN; n < nMax; n++) {
            float u = n - MARGIN;

            // Turns pixels from the paper edge into tenths of the unit (millimetres for Cm),
            // dividing by DISPLAY_MTPL for the half-scale view. At 203 DPI, 40 pixels give 40 /
            // 203 * 2.54 / 0.5 * 10 ≈ 10.0, one centimetre. In Pixel mode a tick falls every 10
            // pixels and a label every 100.
            switch (displayUnit) {
            case Cm:
                u = u / reportDpi * CM_PER_INCH / DISPLAY_MTPL * 10;
                break;
            case Inch:
                u = u / reportDpi / DISPLAY_MTPL * 10;
                break;
            case Pixel:
                u = u / 10;
                break;
            default:
                break;
            }

            int lastIntU = intU;
            intU = (int) u;

            // Draws only when the truncated value changes, so each tenth gets one tick although
            // many pixels map to it; intU starts at -1 so that value 0 at the paper edge counts.
            if (lastIntU != intU) { // mm on report
                g.setColor(clRulerUnit);

                // Whole units get a long tick and the label intU / 10; each ruler draws only while
                // n still fits inside the component in its direction.
                if (intU % 10 == 0) {
                    // draw base unit
                    String td = String.valueOf(intU / 10);
                    if (n < getWidth()) {
                        g.drawLine(n, ay - 8, n, ay - 1);
                        g.drawString(td, n - fm.stringWidth(td) / 2, 16);
                    }
                    if (n < getHeight()) {
                        g.drawLine(ay - 8, n, ax - 1, n);
                        // Left-ruler labels end at x = 20 and are centred vertically on the tick.
                        g.drawString(td, 20 - fm.stringWidth(td), n + ftRuler.getSize() / 2 - 1);
                    }
                    // Colour of the grid lines drawn below for this position.
                    g.setColor(clGridBig);
                } else {
                    // draw 1/10 of base unit
                    if (showGrid) {
                        if (n < getWidth()) {
                            g.drawLine(n, ay - 3, n, ay - 1);
                        }
                        if (n < getHeight()) {
                            g.drawLine(ax - 3, n, ax - 1, n);
                        }
                        g.setColor(clGridSmall);
                    }
                }

                // Draw grid
                if (showGrid && n > MARGIN) {
                    if (n < getWidth() && n < pw + MARGIN) {
                        g.drawLine(n, ay + 1, n, getHeight());
                    }
                    if (n < getHeight()) { // fit to paper
                        g.drawLine(ax + 1, n, bx - 1, n);
                    }
                }
            }
        }

        // Paint printable area
        g.setColor(clGridPrintables);
        int leftNPA = ax + Math.round(leftNonPrintableArea * DISPLAY_MTPL);
        int rightNPA = bx - Math.round(rightNonPrintableArea * DISPLAY_MTPL);
        g.drawLine(leftNPA, ay, leftNPA, getHeight());
        g.drawLine(rightNPA, ay, rightNPA, getHeight());
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // The requested width is replaced by paper width + MARGIN + 128, so a layout cannot change
        // it; the requested height is kept.
        width = getPaperWidthPix() + MARGIN + 8 * 16;
        super.setBounds(x, y, width, height);
    }

    public float getReportDpi() {
        return reportDpi;
    }

    public void setReportDpi(float reportDpi) {
        this.reportDpi = reportDpi;
        // The paper and ruler scale depend on the DPI, so both are recomputed and repainted.
        updateSize();
        repaint();
    }

    public DisplayUnit getDisplayUnit() {
        return displayUnit;
    }

    public void setDisplayUnit(DisplayUnit displayUnit) {
        // Only repaints; no width depends on the unit.
        this.displayUnit = displayUnit;
        repaint();
    }

    public float getReportWidth() {
        return reportWidth;
    }

    public void setReportWidth(float reportWidth) {
        this.reportWidth = reportWidth;
        // Recomputes the dot widths from the new width in centimetres.
        updateSize();
        repaint();
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
        repaint();
    }

    /**
     * Called before setting report up for printing (usually to update prices, descriptions, sizer, times etc.).
     */
    protected void beforePrint() {

    }

    /**
     * Print the report with the printer name.
     * 
     * @param prefferedPrinter
     *            Name of the printer to print with, or null or "" for default printer. If free printer is named as "screen", then the report image will show on
     *            screen.
     * @param listener
     *            The listener to be notified when done or error has occurred. It can be nul.
     */
    public void printReport(String prefferedPrinter, ReportPrintListener listener) {
        // Runs first so its content changes reach the image.
        beforePrint();
        // Set only when dispatch returns without throwing; on the JPOS route it means only that
        // the job was handed over, as the outcome arrives later through the callbacks.
        boolean printedOut = false;
        BufferedImage image = null;
        Exception error = null;
        try {
            image = prepareReportImage();
            // Matched without regard to case and tested before the null check; equalsIgnoreCase
            // returns false for null, so null falls through to the default printer.
            if ("screen".equalsIgnoreCase(prefferedPrinter)) {
                ReportScreenOutput.show(image);
                if (listener != null) {
                    listener.done(this, null); // Null due to no print. PrinteJob was not available
                }
            } else
            if (prefferedPrinter != null && prefferedPrinter.startsWith("jpos:")) {
                // Strips the five-character "jpos:" prefix, leaving the device name for
                // JPOSPrinters.
                prefferedPrinter = prefferedPrinter.substring(5);
                JPOSPrinters.getOrConnect(prefferedPrinter).print(getClass().getName(), image, new JPOSPrintResultListener() {
                    @Override
                    public void printPresented() {
                        Log.info("Report presented for " + Report.this.getName());
                    }

                    @Override
                    public void printError(JPOSPrintError errorType) {
                        Log.error("Report error " + errorType + " for " + Report.this.getName());
                        if (listener != null) {
                            // The listener gets no job and no exception here; only the log records
                            // the error type.
                            listener.error(Report.this, null, null);
                        }
                    }

                    @Override
                    public void printDone() {
                        Log.info("Report printing done for " + Report.this.getClass().getSimpleName());
                        if (listener != null) {
                            listener.done(Report.this, null); // printerJob not available for jpos
                        }
                    }
                });
            } else {
                // Any other name, including null or empty, takes the Java print route; start
                // handles its own failures through the listener, so they never reach the catch
                // below.
                ReportPrinter reportPrinter = new ReportPrinter(image);
                reportPrinter.start(prefferedPrinter, listener);
            }
            printedOut = true;
        } catch (Exception ex) {
            // Failures in building the image or in the screen or JPOS dispatch are kept only for
            // the image logger; the listener is not told of them.
            error = ex;
        }
        // Runs after every route and on failure too, when image may still be null.
        logImage(prefferedPrinter, image, printedOut, error); // print to log/archive
    }

    private class ReportPrinter implements Printable {

        BufferedImage image;
        ReportPrintListener listener;

        private ReportPrinter(BufferedImage image) {
            this.image = image;
        }

        @Override
        public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
            try {
                // Only page 0 exists, so the job prints a single page.
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2d = (Graphics2D) g;
                // The identity transform replaces the page format's scale and offset, so each
                // image pixel lands on one device pixel from the sheet's top-left corner.
                g2d.setTransform(new AffineTransform());
                g.drawImage(image, 0, 0, null);
                return PAGE_EXISTS;
            } catch (Exception ex) {
                Log.error(ex);
                // Any drawing failure is logged and rethrown as a PrinterException, which ends the
                // job; start then reports it to the listener.
                throw new PrinterException("Error while printing...");
            }
        }

        private void start(String prefferedPrinter, ReportPrintListener listener) {
            Log.info("Printing " + Report.this.getClass().getName() + " on " + (prefferedPrinter != null ? "\"" + prefferedPrinter + "\"" : "default system printer"));
            this.listener = listener;
            PrinterJob printerJob = null;
            try {
                printerJob = PrinterJob.getPrinterJob();
                // A null or empty name keeps the job's default print service.
                if (prefferedPrinter != null && !prefferedPrinter.isEmpty()) {
                    PrintService[] services = PrinterJob.lookupPrintServices();
                    PrintService service = null;
                    // Names are gathered for the error text; the loop stops at a match, so the
                    // list is complete exactly when no printer matched, which is when it is shown.
                    ArrayList<String> names = new ArrayList<>();
                    for (PrintService ps : services) {
                        String svcName = ps.getName();
                        names.add(svcName);
                        if (svcName.equalsIgnoreCase(prefferedPrinter)) {
                            service = ps;
                            break;
                        }
                    }
                    if (service == null) {
                        throw new RuntimeException("Printer " + prefferedPrinter + " was not found! Available printers: " + String.join(", ", names));
                    }
                    printerJob.setPrintService(service);
                }
                PageFormat pageFormat = printerJob.defaultPage();
                // Set margin to 0 - we are printing a dynamic width image
                Paper paper = pageFormat.getPaper();
                // Imageable area covers the whole sheet, so the image is not cut to the default
                // margins.
                paper.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
                pageFormat.setPaper(paper);
                printerJob.setPrintable(this, pageFormat);
                printerJob.print();
                // done is called only after print() returns without an exception.
                if (listener != null) {
                    listener.done(Report.this, printerJob);
                }
                Log.info("printed");
            } catch (Exception ex) {
                Log.info("print error");
                Log.error(ex);
                if (listener != null) {
                    listener.error(Report.this, printerJob, ex);
                }
            }
        }
    }

    /**
     * Callbacks for the print outcome; the job is null on the screen and JPOS routes and on errors
     * raised before getPrinterJob returns, and the exception is null for JPOS errors.
     */
    public static interface ReportPrintListener {
        public void done(Report report, PrinterJob printerJob);

        public void error(Report report, PrinterJob printerJob, Exception error);
    }

    /**
     * Receives each printed image with the printer name, whether dispatch completed and the
     * failure, if any.
     */
    public static interface ReportImageLogger {
        void logImage(Report report, String printer, BufferedImage image, boolean printedOut, Exception printError);
    }

    /**
     * Shared by all reports; while null, nothing is logged.
     */
    static ReportImageLogger imageLogger;

    public int getLeftNonPrintableArea() {
        return leftNonPrintableArea;
    }

    public int getRightNonPrintableArea() {
        return rightNonPrintableArea;
    }

    public BufferedImage prepareReportImage() {
        // Image 100 cm tall at the report DPI, 7992 rows at 203 DPI, and printableAreaPixels wide,
        // which must be positive, so the paper width has to be set first.
        BufferedImage img = new BufferedImage(printableAreaPixels, Math.round(100f * reportDpi / CM_PER_INCH), BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D imgg = img.createGraphics();
        imgg.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        imgg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF); // antialiasing off for non-blurry images
        imgg.setColor(Color.white);
        imgg.fillRect(0, 0, img.getWidth(), img.getHeight());
        int currentY = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            Component c = getComponent(i);
            if (c instanceof ReportControl) {
                ReportControl rc = (ReportControl) c;
                // Each control draws at the y where the previous one ended and returns the next y;
                // its screen height is doubled to dots.
                currentY = rc.printToReport(this, imgg, 0, currentY, img.getWidth(), getPrintScale(c.getHeight()));
            }
        }
        // Copies only the used rows plus 10, always at least 10 rows; drawing below 100 cm is
        // already clipped.
        BufferedImage img2 = new BufferedImage(img.getWidth(), currentY + 10, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D img2g = img2.createGraphics();
        img2g.drawImage(img, 0, 0, null);
        return img2;
    }

    public static void setImageLogger(ReportImageLogger imageLogger) {
        Report.imageLogger = imageLogger;
    }

    private void logImage(String printer, BufferedImage image, boolean printedOut, Exception printError) {
        if (imageLogger != null) {
            imageLogger.logImage(this, printer, image, printedOut, printError);
        }
    }

    public static int getPrintScale(int screenPoint) {
        // Doubles a screen size into dots, e.g. 13 becomes 26.
        return Math.round(screenPoint / DISPLAY_MTPL);
    }
}
