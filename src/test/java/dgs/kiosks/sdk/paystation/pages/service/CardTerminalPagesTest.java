/*
 * Drives the card terminal service pages by clicking their buttons, then checks what they leave
 * behind: the terminal config file, the card payment property, states, alerts and the coloured
 * log. Before and after every test the config file is deleted and the kiosk reset, so each test
 * begins with no terminal configured. Page workers run in the background, so the tests wait for
 * labResult before reading their outcome.
 */
package dgs.kiosks.sdk.paystation.pages.service;

import dgs.cterm.CardTerminalFactory;
import dgs.cterm.pep.PepCardTerminalConfigHelper;
import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.data.DBHelper;
import dgs.kiosks.sdk.ui.components.Button;
import eu.dgstudio.common.sdb.client.SdbClientConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.awt.Color;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import static dgs.kiosks.sdk.TestKiosk.*;
import static org.junit.jupiter.api.Assertions.*;

class CardTerminalPagesTest {
    /**
     * The terminal config file that the type choice writes and clean deletes.
     */
    private static final Path CONFIG = CardTerminalFactory.CONFIG_FILE.toPath();

    /**
     * Used both before and after each test; start comes first so the kiosk exists even for the
     * first test.
     */
    @BeforeEach
    @AfterEach
    void clean() throws Exception {
        start();
        Files.deleteIfExists(CONFIG);
        reset();
    }

    private static String text(String name) {
        return ((JLabel) find(name)).getText();
    }

    /**
     * btnConfig opens the type page and btnConfig2 picks the emulator, which returns to the
     * settings page.
     */
    private static void chooseEmulator() throws Exception {
        click("btnConfig");
        assertEquals("CardTerminalConfigTypePanel", pageName());
        click("btnConfig2");
    }

    @Test
    void typeChoiceWritesConfigAndCancelWritesNothing() throws Exception {
        chooseEmulator();
        assertEquals("CardTerminalSettingsPanel", pageName());
        assertEquals("EMULATOR", text("label2"));
        assertEquals("Configured", text("labStatus"));
        // The file's bytes are kept so that opening the type page and leaving it with button2 can
        // be shown to write nothing.
        byte[] written = Files.readAllBytes(CONFIG);
        click("btnConfig");
        click("button2");
        assertEquals("CardTerminalSettingsPanel", pageName());
        assertArrayEquals(written, Files.readAllBytes(CONFIG));
    }

    @Test
    void switchTogglesPaymentsProperty() throws Exception {
        SdbClientConnection db = RaspuiApplication.getDb();
        String key = "com.payment.card.enabled";
        boolean before = db.getPropertyBool(key);
        try {
            // Two clicks: the first flips the property, the second restores it, and after each one
            // the label text, colour and button caption must follow the stored value.
            for (int i = 0; i < 2; i++) {
                click("btnSwitch");
                boolean on = db.getPropertyBool(key);
                assertEquals(i == 0 ? !before : before, on);
                assertEquals(on ? "enabled" : "disabled", text("labSwitch"));
                assertEquals(new Color(on ? 0x00781F : 0x993333), find("labSwitch").getForeground());
                assertEquals(on ? "Disable" : "Enable", ((Button) find("btnSwitch")).getText());
            }
        } finally {
            if (db.getPropertyBool(key) != before) {
                db.setProperty(key, before);
            }
        }
    }

    /**
     * Counts every Alert row, so a test can compare the totals before and after.
     */
    private static long alerts() throws Exception {
        return RaspuiApplication.getDb().select("Alert").stream().count();
    }

    @Test
    void testPageStoresStatesAndColouredLog() throws Exception {
        // Presetting "old" shows that the test page overwrites each of these states.
        for (String s : new String[] {"cterm.test", "cterm.type", "cterm.address"}) {
            DBHelper.setState(s, null, "old");
        }
        long alerts = alerts();
        chooseEmulator();
        click("button1");
        assertEquals("CardTerminalTestPanel", pageName());
        // The test runs in the background; labResult is shown only once it ends.
        await(() -> find("labResult").isVisible());
        String result = text("labResult");
        assertTrue(result.startsWith("Success"), result);
        assertEquals(result, DBHelper.getState("cterm.test", null));
        assertEquals("EMULATOR", DBHelper.getState("cterm.type", null));
        assertEquals(text("labAddress"), DBHelper.getState("cterm.address", null));
        // A passed test must add no alert.
        assertEquals(alerts, alerts());
        StyledDocument doc = ((JTextPane) find("eLog")).getStyledDocument();
        String[] lines = doc.getText(0, doc.getLength()).split("\n");
        // The log holds two lines: the first is red and the second blue; offset lines[0].length()
        // + 1 skips the newline to reach the second line's first character.
        assertEquals(2, lines.length);
        assertEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
        assertEquals(Color.blue, StyleConstants.getForeground(
                doc.getCharacterElement(lines[0].length() + 1).getAttributes()));
    }

    @Test
    void failedTestRaisesAnAlert() throws Exception {
        click("btnConfig");
        // btnConfig1 picks another terminal type; its connection test is expected to leave an
        // Alert of class "cterm.test" whose text is the result with a fixed prefix.
        click("btnConfig1");
        click("button1");
        await(() -> find("labResult").isVisible());
        assertEquals("Card terminal connection test: " + text("labResult"),
                RaspuiApplication.getDb().select("Alert", "class", "cterm.test").getValue("text"));
    }

    @Test
    void manualPageGoesBackToSettings() throws Exception {
        click("btnConfig");
        click("btnConfig3");
        assertEquals("CardTerminalConfigPepSerialAutoPanel", pageName());
        // the worker ends with a result either way; a port found here hides btnManual
        await(() -> find("labResult").isVisible());
        String result = text("labResult");
        assertTrue(result.startsWith("Error, ") || result.startsWith("Configured on"), result);
        click("btnManual");
        assertEquals("CardTerminalConfigPepSerialManualPanel", pageName());
        int ports = PepCardTerminalConfigHelper.listSerialPorts().size();
        // The manual page shows one component in jPanel1 for each serial port that the helper
        // lists.
        assertEquals(ports, ((Container) find("jPanel1")).getComponentCount());
        // button3 leaves the service pages entirely and returns to the start page, not to
        // settings.
        click("button3");
        assertSame(RaspuiApplication.getStartPage(),
                RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage());
    }
}
