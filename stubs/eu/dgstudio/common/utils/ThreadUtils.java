// Stand-in for the maker's thread utilities.
package eu.dgstudio.common.utils;

public class ThreadUtils {
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            // swallowed, as the callers expect
        }
    }
}
