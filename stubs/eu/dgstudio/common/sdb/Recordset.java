// Stand-in for the maker's SDB result: all rows of a JDBC result read into memory.
package eu.dgstudio.common.sdb;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public class Recordset {
    private final List<Record> rows = new ArrayList<>();

    // a null result set gives an empty Recordset
    public Recordset(ResultSet rs) throws SQLException {
        if (rs == null)
            return;
        try (rs) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= md.getColumnCount(); i++)
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                rows.add(new Record(row));
            }
        }
    }

    public boolean eof() { return rows.isEmpty(); }

    public String getValue(String field) {
        return eof() ? null : rows.get(0).getValue(field);
    }

    public Stream<Record> stream() { return rows.stream(); }
}
