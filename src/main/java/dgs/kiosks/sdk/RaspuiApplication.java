/*
 * Starts the kiosk and keeps its shared state in static fields. main reads the settings, opens the
 * H2 database and runs the schema, copies the settings into the Property table, builds the main
 * window on the event dispatch thread, then starts the sync service and, with --debug, the debug
 * server. The order matters: storeSettings and the pages use db, so openDatabase must run first,
 * and getMainFrame and getStartPage return null until showMainWindow has run. showMessage and
 * reset hand their Swing work to the event queue, so any thread may call them.
 */
package dgs.kiosks.sdk;

import dgs.kiosks.sdk.data.DBHelper;
import dgs.kiosks.sdk.debug.RaspuiDebugServer;
import dgs.kiosks.sdk.paystation.basis.PreBasePage;
import dgs.kiosks.sdk.paystation.pages.service.CardTerminalSettingsPanel;
import dgs.kiosks.sdk.paystation.services.BaseSyncService;
import dgs.kiosks.sdk.ui.MainFrame;
import dgs.kiosks.sdk.ui.components.RaspuiPage;

import eu.dgstudio.common.sdb.client.SdbClientConnection;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** The start: settings, database, main window, sync and (with --debug) the debug server. */
public class RaspuiApplication {
    /**
     * The single instance returned by getApplication; its instance methods work on the static
     * frame and start page.
     */
    private static final RaspuiApplication application = new RaspuiApplication();
    private static SdbClientConnection db;
    private static MainFrame mainFrame;
    private static RaspuiPage startPage;
    private static boolean debugMode;

    public static void main(String[] args) throws Exception {
        // An argument equal to "--debug" in any position turns debug mode on; isDebugMode reads
        // the flag later.
        debugMode = Arrays.asList(args).contains("--debug");
        Properties settings = loadSettings();
        // db.file is a path relative to the working folder; for example db.file=data/kiosk gives
        // jdbc:h2:./data/kiosk.
        openDatabase("jdbc:h2:./" + settings.getProperty("db.file"));
        // Must follow openDatabase because it writes through db.
        storeSettings(settings);
        // invokeAndWait blocks until the window and start page exist, so the sync service below
        // starts with mainFrame already set.
        EventQueue.invokeAndWait(RaspuiApplication::showMainWindow);
        // The sync service gets its dependencies as a map from type to object; here the only entry
        // is the database connection.
        HashMap<Class, Object> provisioned = new HashMap<>();
        provisioned.put(SdbClientConnection.class, db);
        new BaseSyncService().start(provisioned);
        if (debugMode) {
            RaspuiDebugServer.start(null);
        }
    }

    /** raspui.properties in the working folder, else the copy in the jar. */
    private static Properties loadSettings() throws IOException {
        File file = new File("raspui.properties");
        Properties settings = new Properties();
        // A settings file in the working folder replaces the packaged one as a whole; the two are
        // not merged. The UTF-8 reader keeps non-ASCII values intact, where Properties.load on a
        // raw stream would read ISO-8859-1.
        try (InputStream in = file.exists() ? new FileInputStream(file) : RaspuiApplication.class.getResourceAsStream("/raspui.properties");
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        return settings;
    }

    /** Writes each entry but db.file into the Property table where it does not hold the key yet. */
    static void storeSettings(Properties settings) {
        for (String key : settings.stringPropertyNames()) {
            // Keys already in the table are left alone, so a value changed on the kiosk survives a
            // restart; db.file is skipped because it only serves to open the database.
            if (!key.equals("db.file") && db.getPropertyStr(key) == null) {
                db.setProperty(key, settings.getProperty(key));
            }
        }
    }

    /** Opens the database, creates the schema and DBHelper's tables. */
    public static void openDatabase(String h2Url) throws IOException {
        db = new SdbClientConnection(h2Url);
        String schema;
        try (InputStream in = RaspuiApplication.class.getResourceAsStream("/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Statements are split at each semicolon, so schema.sql must not hold one inside a
        // statement; blank pieces, such as the text after the last semicolon, are skipped.
        for (String sql : schema.split(";")) {
            if (!sql.isBlank()) {
                db.executeQuery(sql);
            }
        }
        // DBHelper gets the connection only once the schema exists.
        DBHelper.init(db);
    }

    /** Creates the main window and shows the start page. Runs on the EDT. */
    public static void showMainWindow() {
        mainFrame = new MainFrame();
        // The start page is built once and kept, so reset shows this same page object again.
        startPage = new CardTerminalSettingsPanel(PreBasePage.class).build();
        mainFrame.getTouchScreen().switchToPage(startPage);
        mainFrame.setVisible(true);
    }

    public static SdbClientConnection getDb() { return db; }
    public static RaspuiApplication getApplication() { return application; }
    public static MainFrame getMainFrame() { return mainFrame; }
    public static RaspuiPage getStartPage() { return startPage; }
    public static boolean isDebugMode() { return debugMode; }

    /** Shows a non-modal message over the main window. */
    public void showMessage(String title, String text) {
        EventQueue.invokeLater(() -> {
            // createDialog centres the dialog on mainFrame; turning modality off lets the touch
            // screen keep taking input while the message is up.
            JDialog dialog = new JOptionPane(text, JOptionPane.INFORMATION_MESSAGE).createDialog(mainFrame, title);
            dialog.setModal(false);
            dialog.setVisible(true);
        });
    }

    /** Shows the start page again with an empty page history. */
    public void reset() {
        Runnable toStart = () -> {
            // Switching first and clearing second matters: switchToPage pushes the current page
            // onto the history, and the clear then removes it.
            mainFrame.getTouchScreen().switchToPage(startPage);
            mainFrame.getTouchScreen().clearPageHistory();
        };
        // On the EDT the switch runs at once, so the caller sees the start page when reset
        // returns; from another thread it is queued.
        if (EventQueue.isDispatchThread()) {
            toStart.run();
        } else {
            EventQueue.invokeLater(toStart);
        }
    }
}
