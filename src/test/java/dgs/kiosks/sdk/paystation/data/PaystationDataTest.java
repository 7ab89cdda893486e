/*
 * Tests the paystation data layer: operator login through Transactions, cancelling back to the
 * start page, currency text driven by the com.currency.symbol property, case-blind product
 * parameters and the client data built from them, and the access flags of each Role. Tests that
 * add operators or change properties undo that in finally blocks, so other tests on the shared
 * database are unaffected.
 */
package dgs.kiosks.sdk.paystation.data;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.TestKiosk;

import eu.dgstudio.common.sdb.client.SdbClientConnection;
import eu.dgstudio.common.utils.PasswordUtils;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PaystationDataTest {
    /**
     * Title of the dialog that a login with a wrong password opens, as the login test shows.
     */
    private static final String NOT_FOUND = "Nie znaleziono użytkownika";

    @BeforeAll
    static void start() throws Exception {
        TestKiosk.start();
    }

    private static JDialog dialog(String title) throws Exception {
        // An empty task run on the EDT lets dialogs queued by earlier calls become visible before
        // the windows are scanned.
        TestKiosk.onEdt(() -> { });
        // Returns the first visible JDialog with exactly this title, or null when none is open.
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog d && d.isVisible() && title.equals(d.getTitle())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Adds an operator whose Secret is the name, a colon and the hash of "pw1", and returns the
     * new row's id.
     */
    private static String operator(String name, String role) throws Exception {
        return RaspuiApplication.getDb().insert("Operator").addValue("Name", name).addValue("Role", role)
                .addValue("Secret", name + ":" + PasswordUtils.getPasswordHash("pw1")).execute();
    }

    @Test
    void loginReadsOperators() throws Exception {
        // "txok" has a valid role; "txbad" has the same role name in lowercase, which login is
        // expected to reject.
        String[] ids = { operator("txok", "Cashier"), operator("txbad", "cashier") };
        try {
            // The name is matched regardless of case ("TXOK" finds "txok"), so neither error
            // dialog may show.
            Transactions.startNewTransaction("TXOK", "pw1");
            assertNull(dialog(NOT_FOUND));
            assertNull(dialog("Nie można sprawdzić użytkownika"));
            Transactions.startNewTransaction("txok", "pw2");
            JDialog d = dialog(NOT_FOUND);
            // The dialog is not modal, so the call returns and the test can close it itself on the
            // EDT.
            assertFalse(d.isModal());
            TestKiosk.onEdt(d::dispose);
            assertThrows(IllegalArgumentException.class, () -> Transactions.startNewTransaction("txbad", "pw1"));
        } finally {
            for (String id : ids) {
                // Deletes both operators even when an assertion failed.
                RaspuiApplication.getDb().executeQuery("delete from operator where operatorid = ?", Integer.valueOf(id));
            }
        }
    }

    @Test
    void cancelReturnsToTheStartPage() throws Exception {
        TestKiosk.reset();
        TestKiosk.click("btnConfig");
        var screen = RaspuiApplication.getMainFrame().getTouchScreen();
        // Clicking btnConfig has left the start page; cancelling and going back one step must land
        // there again.
        assertNotSame(RaspuiApplication.getStartPage(), screen.getSelectedPage());
        TestKiosk.onEdt(Transactions::cancelTransaction);
        TestKiosk.onEdt(() -> screen.goBack(1));
        assertSame(RaspuiApplication.getStartPage(), screen.getSelectedPage());
    }

    @Test
    void currencyFollowsTheTranslatedSymbol() throws Exception {
        SdbClientConnection db = RaspuiApplication.getDb();
        String key = "com.currency.symbol";
        String old = db.getPropertyStr(key);
        try {
            // Amounts are in hundredths: 123456 prints as "$1 234.56", with a space grouping
            // thousands.
            db.setProperty(key, "$");
            assertEquals("$1 234.56", Formats.formatCurrency(123456));
            // An empty symbol still yields "$", so 1 prints as "$0.01".
            db.setProperty(key, "");
            assertEquals("$0.01", Formats.formatCurrency(1));
            db.setProperty(key, "PLN");
            // With "PLN" the symbol follows the amount; formatFinancial prints no symbol at all,
            // and -5 gives "-0.05".
            assertEquals("1 234.56 zł", Formats.formatCurrency(123456));
            assertEquals("-0.05", Formats.formatFinancial(-5));
        } finally {
            // A property that did not exist before is deleted instead of being set to null.
            if (old == null) {
                db.executeQuery("delete from property where \"key\" = ?", key);
            } else {
                db.setProperty(key, old);
            }
        }
    }

    @Test
    void parametersIgnoreCaseAcrossForms() {
        // Form names and parameter keys are matched regardless of case, and lookups search every
        // form: "clientCity" added through "CLIENT" is found as "CLIENTCITY".
        ProductData pd = new ProductData("t1", "op", "Invoice 7");
        pd.addForm("Other", "x").getParameters().put("NIP", new ProductParameter("123"));
        pd.addForm("client", "y").getParameters().put("clientName", new ProductParameter("Ann"));
        pd.getProductForm("CLIENT").getParameters().put("clientCity", new ProductParameter("Y"));
        assertEquals("Y", pd.getParameter("CLIENTCITY"));
        // The client id comes from NIP in another form, the document from the third constructor
        // argument, and the first name from clientName while no clientFirstName exists.
        ClientDataDTO c = pd.getClientData();
        assertEquals("Ann", c.getFirstName());
        assertEquals("123", c.getId());
        assertEquals("Invoice 7", c.getDocument());
        assertNull(c.getStreet());
        // Once clientFirstName is set, it wins over clientName.
        pd.getProductForm("client").getParameters().put("clientFirstName", new ProductParameter("Bea"));
        assertEquals("Bea", pd.getClientData().getFirstName());
        // Adding "CLIENT" replaces the form "client" with an empty one, which drops clientName and
        // leaves two forms.
        pd.addForm("CLIENT", "z");
        assertNull(pd.getParameter("clientName"));
        assertEquals(2, pd.getProductForms().size());
    }

    @Test
    void roleAccessTable() {
        // log in, cashier, supervisory, managerial, administrative
        String[] table = { "-----", "LC---", "LCS--", "LCSM-", "LCSMA", "-----", "L----" };
        for (Role r : Role.values()) {
            String got = (r.canLogIn() ? "L" : "-") + (r.hasCashierAccess() ? "C" : "-")
                    + (r.hasSupervisoryAccess() ? "S" : "-") + (r.hasManagerialAccess() ? "M" : "-")
                    + (r.hasAdministrativeAccess() ? "A" : "-");
            assertEquals(table[r.ordinal()], got, r.name());
        }
    }
}
