// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.pep;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.List;

public class PepCardTerminalConfigHelper {

    public static List<String> listSerialPorts() {
        List<String> names = new ArrayList<>();
        for (SerialPort port : SerialPort.getCommPorts()) {
            names.add(port.getSystemPortName());
        }
        return names;
    }
}
