/*
 * Checks the DBHelper state and event helpers against the database that TestKiosk starts, reading
 * the state, statechange and event tables back through plain SQL. Each test writes under its own
 * class name ("dbhA", "dbhV", "dbhN", "dbhE"), so the counts it reads only match its own rows.
 */
package dgs.kiosks.sdk.data;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.TestKiosk;

import eu.dgstudio.common.sdb.Recordset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DBHelperTest {
    /**
     * Runs once before all tests of the class, so the kiosk and its database exist before any
     * helper is called.
     */
    @BeforeAll
    static void start() throws Exception {
        TestKiosk.start();
    }

    private static Recordset query(String sql, Object... params) throws Exception {
        return RaspuiApplication.getDb().executeQuery(sql, params);
    }

    /**
     * Counts the change rows logged for one class; "class" is quoted so it is read as a column
     * name, and the count comes back as text.
     */
    private static int changes(String clas) throws Exception {
        return Integer.parseInt(query("select count(*) as n from statechange where \"class\" = ?", clas).getValue("n"));
    }

    @Test
    void stateChangesOnlyWhenTheValueChanges() throws Exception {
        // Trace: unset reads as 0, "7" twice logs one change, adding 3 gives 10, reset gives 0,
        // which makes three changes in all and still a single state row.
        assertEquals(0, DBHelper.getStateInt("dbhA", "k"));
        DBHelper.setState("dbhA", "k", "7");
        DBHelper.setState("dbhA", "k", "7");
        assertEquals("7", DBHelper.getState("dbhA", "k"));
        assertEquals(1, changes("dbhA"));
        assertEquals(10, DBHelper.increaseState("dbhA", "k", 3));
        DBHelper.resetState("dbhA", "k");
        assertEquals(0, DBHelper.getStateInt("dbhA", "k"));
        // Sorted newest first, so the values read are those of the reset, from 10 to 0.
        Recordset rs = query("select * from statechange where \"class\" = ? order by statechangeid desc", "dbhA");
        assertEquals("10", rs.getValue("OldValue"));
        assertEquals("0", rs.getValue("NewValue"));
        assertEquals(3, changes("dbhA"));
        assertEquals("1", query("select count(*) as n from state where \"class\" = ?", "dbhA").getValue("n"));
    }

    @Test
    void visibleIsKeptUnlessSetExplicitly() throws Exception {
        // Sets Visible to false; the three-argument call after it changes only the value and must
        // leave Visible as it was.
        DBHelper.setState("dbhV", "k", "a", false);
        DBHelper.setState("dbhV", "k", "b");
        Recordset rs = query("select * from state where \"class\" = ?", "dbhV");
        assertEquals("b", rs.getValue("Value"));
        assertEquals(false, visible());
        DBHelper.setState("dbhV", "k", "c", true);
        assertEquals(true, visible());
    }

    /**
     * Reads Visible from the first state row of "dbhV", which the test keeps as the only one.
     */
    private static Boolean visible() throws Exception {
        return query("select * from state where \"class\" = ?", "dbhV").stream().findFirst().get().getBoolean("Visible");
    }

    @Test
    void nullComponentKeepsOneState() throws Exception {
        // A null component is still one key: both values go to the same row, yet each change is
        // logged.
        DBHelper.setState("dbhN", null, "x");
        DBHelper.setState("dbhN", null, "y");
        assertEquals("y", DBHelper.getState("dbhN", null));
        assertEquals("1", query("select count(*) as n from state where \"class\" = ?", "dbhN").getValue("n"));
        assertEquals(2, changes("dbhN"));
    }

    @Test
    void eventsHaveThePrefixAndTheirClass() throws Exception {
        // Each level is stored under "pays." plus the given name, with Class numbered 1 to 4 in
        // the order info, warning, error, alarm, which the loop below relies on.
        DBHelper.addEventInfo("dbhE.i", "info");
        DBHelper.addEventWarning("dbhE.w", "info");
        DBHelper.addEventError("dbhE.e", "info");
        DBHelper.addEventAlarm("dbhE.a", "info");
        String[] keys = { "i", "w", "e", "a" };
        for (int i = 0; i < keys.length; i++) {
            Recordset rs = query("select * from event where name = ?", "pays.dbhE." + keys[i]);
            // The key is passed as the failure message so a mismatch names the level.
            assertEquals(String.valueOf(i + 1), rs.getValue("Class"), keys[i]);
            assertEquals("info", rs.getValue("Info"));
        }
    }
}
