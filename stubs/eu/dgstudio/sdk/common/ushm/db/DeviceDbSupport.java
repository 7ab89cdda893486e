// Stand-in for the maker's device database support: the daily cash snapshot.
package eu.dgstudio.sdk.common.ushm.db;

import eu.dgstudio.common.sdb.Record;
import eu.dgstudio.common.sdb.client.SdbClientConnection;

import java.io.IOException;
import java.time.LocalDate;

public class DeviceDbSupport {
    // writes one CashSnapshot row per CashContainer when today has none yet
    public static void checkSnapshot(SdbClientConnection db) throws IOException {
        String today = LocalDate.now().toString();
        if (!db.select("CashSnapshot", "Date", today).eof())
            return;
        for (Record r : db.select("CashContainer").stream().toList()) {
            db.insert("CashSnapshot")
                    .addValue("Name", r.getValue("Name"))
                    .addValue("Date", today)
                    .addValue("Count", r.getInteger("Count"))
                    .addValue("Sum", r.getInteger("Sum"))
                    .addValue("Value", r.getInteger("Value"))
                    .execute();
        }
    }
}
