// Stand-in for the maker's logging library: hands on to java.util.logging.
package eu.dgstudio.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private static final Logger LOG = Logger.getLogger("raspui");

    public static void info(String msg) { LOG.info(msg); }
    public static void warning(String msg) { LOG.warning(msg); }
    public static void warning(String msg, Exception ex) { LOG.log(Level.WARNING, msg, ex); }
    public static void error(String msg) { LOG.severe(msg); }
    public static void error(Exception ex) { LOG.log(Level.SEVERE, ex.toString(), ex); }
    public static void error(String msg, Exception ex) { LOG.log(Level.SEVERE, msg, ex); }
}
