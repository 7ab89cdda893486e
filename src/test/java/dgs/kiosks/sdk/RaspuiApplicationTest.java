/*
 * Starts the shared kiosk through TestKiosk and checks two things: that after a reset the start
 * page is on screen with its status labels filled, and that storeSettings keeps a value already in
 * the Property table while adding keys the table lacks.
 */
package dgs.kiosks.sdk;

import dgs.cterm.CardTerminalFactory;
import dgs.kiosks.sdk.ui.components.Label;

import eu.dgstudio.common.sdb.client.SdbClientConnection;

import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RaspuiApplicationTest {
    @Test
    void startShowsTheCardTerminalSettingsPage() throws Exception {
        TestKiosk.start();
        // reset brings the start page back even if an earlier test in the run left another page on
        // screen.
        TestKiosk.reset();
        assertTrue(RaspuiApplication.getMainFrame().isShowing());
        assertSame(RaspuiApplication.getStartPage(),
                RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage());
        assertEquals("CardTerminalSettingsPanel", TestKiosk.pageName());
        assertEquals(CardTerminalFactory.current().get().getType(), ((Label) TestKiosk.find("label2")).getText());
        assertEquals("Not configured", ((Label) TestKiosk.find("labStatus")).getText());
    }

    @Test
    void startKeepsAStoredPropertyAndStoresAKeyTheTableLacks() throws Exception {
        TestKiosk.start();
        SdbClientConnection db = RaspuiApplication.getDb();
        // Writing this key first makes it present in the table, so storeSettings must skip it.
        db.setProperty("start.test.stored", "chosen on the kiosk");
        Properties settings = new Properties();
        settings.setProperty("start.test.stored", "from the file");
        settings.setProperty("start.test.added", "from the file");
        RaspuiApplication.storeSettings(settings);
        assertEquals("chosen on the kiosk", db.getPropertyStr("start.test.stored"));
        assertEquals("from the file", db.getPropertyStr("start.test.added"));
    }
}
