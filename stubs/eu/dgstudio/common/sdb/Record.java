// Stand-in for the maker's SDB row: one row read into memory, field names ignore case.
package eu.dgstudio.common.sdb;

import eu.dgstudio.common.data.DateTime;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

public class Record {
    private final Map<String, Object> values;
    private boolean allowNonExistingFields;

    Record(Map<String, Object> values) { this.values = values; }

    public void allowNonExistingFields(boolean allow) { allowNonExistingFields = allow; }

    private Object get(String field) {
        if (!allowNonExistingFields && !values.containsKey(field))
            throw new IllegalArgumentException("No field " + field);
        return values.get(field);
    }

    public String getValue(String field) {
        Object v = get(field);
        if (v instanceof Timestamp t)
            return new DateTime(t.getTime()).toString();
        return v == null ? null : v.toString();
    }

    public Integer getInteger(String field) {
        Object v = get(field);
        if (v instanceof Number n)
            return n.intValue();
        return v == null ? null : Integer.valueOf(v.toString().trim());
    }

    public DateTime getDateTime(String field) {
        Object v = get(field);
        return v == null ? null : new DateTime(((Date) v).getTime());
    }

    public Boolean getBoolean(String field) {
        String v = getValue(field);
        return v == null ? null : v.equalsIgnoreCase("true") || v.equals("1");
    }
}
