// Stand-in for the maker's JavaPOS printing library: writes the image to a PNG file.
package dgs.jposprint.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JPOSPrinters {
    private static final Map<String, JPOSPrinter> PRINTERS = new ConcurrentHashMap<>();

    public static JPOSPrinter getOrConnect(String name) {
        return PRINTERS.computeIfAbsent(name, JPOSPrinter::new);
    }
}
