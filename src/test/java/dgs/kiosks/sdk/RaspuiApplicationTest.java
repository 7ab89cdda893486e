package dgs.kiosks.sdk;

import dgs.cterm.CardTerminalFactory;
import dgs.kiosks.sdk.ui.components.Label;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RaspuiApplicationTest {
    @Test
    void startShowsTheCardTerminalSettingsPage() throws Exception {
        TestKiosk.start();
        TestKiosk.reset();
        assertTrue(RaspuiApplication.getMainFrame().isShowing());
        assertSame(RaspuiApplication.getStartPage(),
                RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage());
        assertEquals("CardTerminalSettingsPanel", TestKiosk.pageName());
        assertEquals(CardTerminalFactory.current().get().getType(), ((Label) TestKiosk.find("label2")).getText());
        assertEquals("Not configured", ((Label) TestKiosk.find("labStatus")).getText());
    }
}
