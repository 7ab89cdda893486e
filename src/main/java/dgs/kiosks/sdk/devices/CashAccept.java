package dgs.kiosks.sdk.devices;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.data.DBHelper;

import eu.dgstudio.common.data.DateTime;
import eu.dgstudio.common.sdb.Recordset;
import eu.dgstudio.common.sdb.client.SdbClientConnection;
import eu.dgstudio.sdk.common.Currency;

import java.io.IOException;

/** Cash acceptor as far as the debug server drives it. */
public class CashAccept {
    private static int total = 0;

    /** Takes count pieces of the given value into the container and records the cash flow. */
    public static synchronized void debugCashOperation(int container, int value, int count, Currency currency) {
        SdbClientConnection db = RaspuiApplication.getDb();
        try {
            Recordset rs = db.select("CashContainer", "CashContainerId", container);
            boolean missing = rs.eof();
            int oldCount = missing ? 0 : Integer.parseInt(rs.getValue("Count"));
            int oldSum = missing ? 0 : Integer.parseInt(rs.getValue("Sum"));
            db.insertOrUpdate("CashContainer", "" + container)
                    .addValue("Count", oldCount + count)
                    .addValue("Sum", oldSum + value * count)
                    .addValueIf("Value", value, missing)
                    .addValueIf("Name", "" + value, missing)
                    .execute();
            db.insert("CashFlow")
                    .addValue("CashContainer", container)
                    .addValue("Value", value)
                    .addValue("Change", count)
                    .addValue("Created", DateTime.now())
                    .execute();
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        total += value * count;
    }

    /** Ends the operation: its total goes to the state table and starts again at 0. */
    public static synchronized void debugCashOperationDone() {
        DBHelper.setState("CashAccept", "total", total);
        total = 0;
    }

    public static void debugDeviceStatus(String device, int register, boolean value) {
        DBHelper.setState(device, "" + register, value);
    }
}
