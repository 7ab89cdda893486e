/*
 * Tests the debug server through its two local endpoints: HTTP POST methods on port 49089 (page,
 * click, record, cash-in, gpio) and a status socket on port 49088 that pushes the current page.
 * One server is started for the whole class. Each test starts and ends with TestKiosk.reset, and
 * the card payment property, which clicking btnSwitch flips, is restored after each test.
 */
package dgs.kiosks.sdk.debug;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.TestKiosk;
import dgs.kiosks.sdk.data.DBHelper;
import dgs.kiosks.sdk.ui.components.Button;
import dgs.kiosks.sdk.ui.testable.PageElementSnapshot;
import dgs.kiosks.sdk.ui.testable.PageSnapshot;
import eu.dgstudio.common.net.SocketIO;
import eu.dgstudio.common.sdb.client.SdbClientConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import javax.swing.JLabel;

import static org.junit.jupiter.api.Assertions.*;

class RaspuiDebugServerTest {
    /**
     * Property that clicking btnSwitch toggles; its value is saved before each test and put back
     * after it.
     */
    private static final String SWITCH = "com.payment.card.enabled";
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Shared database connection, taken once after the kiosk starts.
     */
    private static SdbClientConnection db;
    /**
     * Value of SWITCH before the current test, read in toStart and compared in restore.
     */
    private boolean switchBefore;

    @BeforeAll
    static void startServer() throws Exception {
        TestKiosk.start();
        db = RaspuiApplication.getDb();
        // Started once; every test then talks to it only over the network.
        RaspuiDebugServer.start(null);
    }

    @BeforeEach
    void toStart() throws Exception {
        switchBefore = db.getPropertyBool(SWITCH);
        TestKiosk.reset();
    }

    @AfterEach
    void restore() throws Exception {
        // Written back only when it differs, so a test that never clicked the switch leaves the
        // property untouched.
        if (db.getPropertyBool(SWITCH) != switchBefore) {
            db.setProperty(SWITCH, switchBefore);
        }
        TestKiosk.reset();
    }

    /**
     * Sends the body as JSON, or an empty body when it is null, fails the test on any status other
     * than 200 with the reply as message, and returns the reply text.
     */
    private static String post(String method, Object body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:49089/" + method))
                .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : GSON.toJson(body))).build();
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    @Test
    void pageSnapshotClickAndRecord() throws Exception {
        // Record returns the clicks logged since the previous call and empties the list, so this
        // first call discards clicks left over from earlier tests.
        post("record", null);
        PageSnapshot page = GSON.fromJson(post("page", null), PageSnapshot.class);
        PageElementSnapshot sw = page.getElements().stream()
                .filter(e -> e.getName().equals("btnSwitch")).findFirst().orElseThrow();
        Button button = (Button) TestKiosk.find("btnSwitch");
        assertEquals("Button", sw.getType());
        assertEquals(button.getText(), sw.getValue());
        assertEquals(button.getSnapshot().getGuid(), sw.getGuid());
        // Bounds of btnSwitch as the snapshot reports them: x, y, width, height.
        assertArrayEquals(new int[] {280, 144, 96, 48},
                new int[] {sw.getX(), sw.getY(), sw.getWidth(), sw.getHeight()});
        assertTrue(page.getElements().stream().anyMatch(e -> e.getType().equals("Label")
                && e.getName().equals("labSwitch")));

        String label = ((JLabel) TestKiosk.find("labSwitch")).getText();
        // The click is answered with "true" at once, but the label changes later, hence the wait
        // on its text.
        assertEquals("true", post("click", Map.of("factor", "name", "value", "btnSwitch")));
        TestKiosk.await(() -> !((JLabel) TestKiosk.find("labSwitch")).getText().equals(label));

        // Only the one click since the first record call is listed, with the page it was made on
        // and the element's name.
        JsonArray clicks = JsonParser.parseString(post("record", null)).getAsJsonArray();
        assertEquals(1, clicks.size());
        assertEquals("CardTerminalSettingsPanel", clicks.get(0).getAsJsonObject().get("page").getAsString());
        assertEquals("btnSwitch", clicks.get(0).getAsJsonObject()
                .getAsJsonObject("element").get("name").getAsString());
        // A second read right away finds the list emptied.
        assertEquals("[]", post("record", null));
    }

    @Test
    void cashInAndGpioWriteTheDatabase() throws Exception {
        // Two cash-ins into container 7701 add up: count 2 + 3 = 5, sum 500 × 5 = 2500, and each
        // one adds its own CashFlow row.
        post("cash-in", Map.of("container", 7701, "value", 500, "count", 2));
        post("cash-in", Map.of("container", 7701, "value", 500, "count", 3));
        assertEquals("5", db.select("CashContainer", "CashContainerId", 7701).getValue("Count"));
        assertEquals("2500", db.select("CashContainer", "CashContainerId", 7701).getValue("Sum"));
        assertEquals(2, db.select("CashFlow", "CashContainer", 7701).stream().count());

        // A GPIO write lands as a state of class "Switches" keyed by the id, stored as "1" or "0".
        post("gpio", Map.of("id", 7702, "value", true));
        assertEquals("1", DBHelper.getState("Switches", "7702"));
        post("gpio", Map.of("id", 7702, "value", false));
        assertEquals("0", DBHelper.getState("Switches", "7702"));
    }

    @Test
    void apiRefusesOtherAddressesOfThisMachine() throws Exception {
        // Picks any address of this machine that is neither loopback nor link-local; without one,
        // the test is skipped rather than failed.
        InetAddress other = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
                .filter(a -> !a.isLoopbackAddress() && !a.isLinkLocalAddress()).findFirst().orElse(null);
        Assumptions.assumeTrue(other != null, "no address but loopback");
        // The API port must refuse connections on that address, so it only listens on loopback.
        assertThrows(ConnectException.class, () -> new Socket(other, 49089).close());
    }

    @Test
    void statusSocketSendsChangedPage() throws Exception {
        try (Socket socket = new Socket("localhost", 49088); SocketIO io = new SocketIO(socket)) {
            // A 10 s read timeout makes a missing status fail the test instead of hanging it.
            socket.setSoTimeout(10000);
            assertEquals("CardTerminalSettingsPanel", readStatus(socket, io));
            // A page change is expected to push a new status without any request from the client.
            TestKiosk.click("btnConfig");
            assertEquals("CardTerminalConfigTypePanel", readStatus(socket, io));
        }
    }

    /** The page of the next status the server sends, answering keep-alives on the way. */
    private static String readStatus(Socket socket, SocketIO io) throws Exception {
        // Every int other than 1 is answered with 0; a 1 marks a status, which is followed by its
        // byte length and then that many bytes of UTF-8 JSON, also answered with 0.
        while (io.readInt() != 1) {
            io.writeInt(0);
        }
        byte[] json = socket.getInputStream().readNBytes(io.readInt());
        io.writeInt(0);
        return JsonParser.parseString(new String(json, StandardCharsets.UTF_8))
                .getAsJsonObject().get("page").getAsString();
    }
}
