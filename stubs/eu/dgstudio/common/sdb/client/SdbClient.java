// Stand-in for the maker's SDB client: tells whether a table exists.
package eu.dgstudio.common.sdb.client;

import eu.dgstudio.common.sdb.SdbStatusCodes.TableStatus;

import java.io.IOException;

public class SdbClient {
    private final SdbClientConnection db;

    SdbClient(SdbClientConnection db) { this.db = db; }

    public TableStatus checkTableStatus(String table) throws IOException {
        return db.executeQuery("select 1 from information_schema.tables where table_schema = current_schema and table_name = ?",
                table.toLowerCase()).eof() ? TableStatus.Missing : TableStatus.Ok;
    }
}
