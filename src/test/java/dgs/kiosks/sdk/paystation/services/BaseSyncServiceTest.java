/*
 * Runs BaseSyncService rounds against a sync server started on a free local port, then checks what
 * that server received and what ended up in the database. Before each test, unconfigured sync is
 * enabled with fixed credentials; service() then points the url at the port, sets the device id
 * under which the server files the received rounds, and provisions a new service with the database
 * connection. The tests cover the cursor that limits each round to new rows, cash rows finished
 * late, changes spread over more than one round, offline alerting and changes sent by the server.
 * Sync is disabled again after each test.
 */
package dgs.kiosks.sdk.paystation.services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.TestKiosk;
import dgs.kiosks.sdk.data.DBHelper;
import eu.dgstudio.cd.server.SyncServerStandIn;
import eu.dgstudio.common.data.DateTime;
import eu.dgstudio.common.sdb.Recordset;
import eu.dgstudio.common.sdb.client.SdbClientConnection;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BaseSyncServiceTest {
    private SdbClientConnection db;

    @BeforeEach
    void enable() throws Exception {
        TestKiosk.start();
        db = RaspuiApplication.getDb();
        // These properties are set before service() builds the service.
        db.setProperty("unconfiguredsync.enabled", true);
        db.setProperty("unconfiguredsync.user", "kiosk");
        db.setProperty("unconfiguredsync.password", "secret");
    }

    @AfterEach
    void disable() {
        db.setProperty("unconfiguredsync.enabled", false);
    }

    /**
     * Sets the url and device id, then provisions a new service through a map keyed by class that
     * supplies only the database connection.
     */
    private BaseSyncService service(int port, String id) {
        db.setProperty("unconfiguredsync.url", "http://localhost:" + port);
        db.setProperty("unconfiguredsync.id", id);
        BaseSyncService s = new BaseSyncService();
        HashMap<Class, Object> p = new HashMap<>();
        p.put(SdbClientConnection.class, db);
        s.provision(p);
        return s;
    }

    /**
     * Binds port 0 to get a free port and closes it at once, so the server or, in the offline
     * test, nothing at all can use it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Returns one named list from a round (counted from 0) of the device "sync-round" only.
     */
    private static JsonArray sent(SyncServerStandIn server, int round, String list) {
        JsonObject o = new Gson().toJsonTree(server.getReceived("sync-round").get(round)).getAsJsonObject();
        return o.getAsJsonArray(list);
    }

    /** The ids of one kind that any round of the device sent. */
    private static Set<String> sentIds(SyncServerStandIn server, String device, String list, String id) {
        Set<String> ids = new HashSet<>();
        // Collects ids from every round, so it does not matter which round carried a row.
        for (Object round : server.getReceived(device)) {
            new Gson().toJsonTree(round).getAsJsonObject().getAsJsonArray(list)
                    .forEach(e -> ids.add(e.getAsJsonObject().get(id).getAsString()));
        }
        return ids;
    }

    /**
     * Counts the alerts of class "sync.offline".
     */
    private long offlineAlerts() throws Exception {
        return db.select("Alert", "class", "sync.offline").stream().count();
    }

    @Test
    void roundSendsRowsPastTheCursorWithMendedFields() throws Exception {
        int port = freePort();
        SyncServerStandIn server = SyncServerStandIn.start(port, null);
        // Inserted before the first round, so it is the newest transaction that round sends, the
        // last in the list.
        String tx = db.insert("Transaction").addValue("ProductData", "pdata").addValue("ProductRef", "pref").execute();
        DBHelper.setState("sync.test", "lamp", "on", true);
        BaseSyncService s = service(port, "sync-round");
        s.execute();

        JsonArray txs = sent(server, 0, "transactions");
        JsonObject t = txs.get(txs.size() - 1).getAsJsonObject();
        assertEquals(tx, t.get("transactionId").getAsString());
        assertEquals("pdata", t.get("productData").getAsString());
        assertEquals("pref", t.get("productRef").getAsString());
        JsonArray states = sent(server, 0, "stateChanges");
        JsonObject st = states.get(states.size() - 1).getAsJsonObject();
        assertEquals("sync.test", st.get("stateClass").getAsString());
        // A state set for the first time is sent with an empty old value; visible is compared in
        // lowercase so either spelling of true passes.
        assertEquals("", st.get("oldValue").getAsString());
        assertEquals("true", st.get("visible").getAsString().toLowerCase());

        // The second round must send only rows newer than the first round reached: this one
        // transaction and no state changes.
        String tx2 = db.insert("Transaction").addValue("ProductData", "next").execute();
        s.execute();
        txs = sent(server, 1, "transactions");
        assertEquals(1, txs.size());
        assertEquals(tx2, txs.get(0).getAsJsonObject().get("transactionId").getAsString());
        assertEquals(0, sent(server, 1, "stateChanges").size());
    }

    @Test
    void undoneCashRowIsSentOnceDone() throws Exception {
        int port = freePort();
        SyncServerStandIn server = SyncServerStandIn.start(port, null);
        BaseSyncService s = service(port, "sync-cash");
        // Each table gets one row without Done and one with it; the row without Done must still
        // arrive once Done is set before the next round.
        String[] held = new String[2];
        String[] tables = {"TransactionCash", "ServiceCash"};
        for (int i = 0; i < 2; i++) {
            held[i] = db.insert(tables[i]).addValue("Name", "held").execute();
            db.insert(tables[i]).addValue("Name", "done").addValue("Done", DateTime.now()).execute();
        }
        s.execute();
        for (int i = 0; i < 2; i++) {
            // Sets Done on the held rows by id, between the two rounds.
            db.insertOrUpdate(tables[i], held[i]).addValue("Done", DateTime.now()).execute();
        }
        s.execute();
        assertTrue(sentIds(server, "sync-cash", "transactionCash", "transactionCashId").contains(held[0]));
        assertTrue(sentIds(server, "sync-cash", "serviceCash", "serviceCashId").contains(held[1]));
    }

    @Test
    void changesPastOneBatchAreAllSent() throws Exception {
        int port = freePort();
        SyncServerStandIn server = SyncServerStandIn.start(port, null);
        BaseSyncService s = service(port, "sync-batch");
        List<String> txs = new ArrayList<>();
        // 201 transactions, then one change for each in reverse order, so change ids rise while
        // their transaction ids fall; two rounds must together send all 201 changes.
        for (int i = 0; i < 201; i++) {
            txs.add(db.insert("Transaction").addValue("ProductData", "batch").execute());
        }
        // the newest transaction gets the oldest change
        List<String> changes = new ArrayList<>();
        for (int i = 200; i >= 0; i--) {
            changes.add(db.insert("TransactionChange").addValue("Transaction", txs.get(i)).execute());
        }
        s.execute();
        s.execute();
        assertTrue(sentIds(server, "sync-batch", "transactionChanges", "transactionChangeId").containsAll(changes));
    }

    @Test
    void failedRoundsRaiseOneOfflineAlert() throws Exception {
        // Nothing listens on this port, so both rounds fail, yet only one offline alert may be
        // added.
        BaseSyncService s = service(freePort(), "sync-offline");
        long before = offlineAlerts();
        s.execute();
        s.execute();
        assertEquals(before + 1, offlineAlerts());
    }

    @Test
    void serverChangesLandInPropertyAndOperator(@TempDir File dir) throws Exception {
        // The property must exist first so that its id can be put in the change file.
        db.setProperty("sync.test.prop", "old");
        String pid = db.select("Property", "Key", "sync.test.prop").getValue("PropertyId");
        File f = new File(dir, "changes.json");
        // The server replies with these changes: the property renamed and given a new value by id,
        // and two operators, of which only the one carrying a pendingChange is expected to end up
        // with Deleted set.
        Files.writeString(f.toPath(), "{\"propertyChanges\": [{\"propertyId\": " + pid
                + ", \"newKey\": \"sync.test.renamed\", \"newValue\": \"new\"}], \"operatorChanges\": ["
                + "{\"operatorId\": 9001, \"name\": \"syncgone\", \"pendingChange\": "
                + "\"00000000-0000-0000-0000-000000000000\"}, {\"operatorId\": 9002, \"name\": \"synckept\"}]}");
        int port = freePort();
        SyncServerStandIn.start(port, f);
        service(port, "sync-changes").execute();

        Recordset p = db.select("Property", "PropertyId", Integer.parseInt(pid));
        assertEquals("sync.test.renamed", p.getValue("Key"));
        assertEquals("new", p.getValue("Value"));
        Recordset gone = db.select("Operator", "OperatorId", 9001);
        assertEquals("syncgone", gone.getValue("Name"));
        assertNotNull(gone.getValue("Deleted"));
        Recordset kept = db.select("Operator", "OperatorId", 9002);
        assertEquals("synckept", kept.getValue("Name"));
        assertNull(kept.getValue("Deleted"));
        // Removes the rows that the server changes created or renamed.
        db.executeQuery("delete from Operator where OperatorId in (9001, 9002)");
        db.executeQuery("delete from Property where PropertyId = ?", Integer.parseInt(pid));
    }
}
