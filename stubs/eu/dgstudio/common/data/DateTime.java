// Stand-in for the maker's date-time value: epoch millis, printed as ISO local date-time.
package eu.dgstudio.common.data;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class DateTime {
    private long time;

    public DateTime(long time) { this.time = time; }
    public static DateTime now() { return new DateTime(System.currentTimeMillis()); }
    public long getTime() { return time; }

    @Override
    public String toString() {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(time), ZoneId.systemDefault()).toString();
    }
}
