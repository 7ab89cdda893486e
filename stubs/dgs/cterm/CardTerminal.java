// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import dgs.cterm.data.CardTerminalOperationResult;
import dgs.cterm.pep.PepCardTerminalConfig;
import dgs.cterm.pep.PepCardTerminalConfigHelper;
import dgs.cterm.utils.CardTerminalConnectionLogger;
import dgs.cterm.utils.ConnectionActor;

import eu.dgstudio.common.intf.CancellationSemaphore;
import eu.dgstudio.utils.GsonUtils;

import java.awt.EventQueue;
import java.io.IOException;
import java.util.function.Consumer;

/** One terminal of any type, as its config says. EMULATOR answers; PEP_SERIAL only opens its port. */
public class CardTerminal {
    private final CardTerminalConfig config;
    private String address = "";

    public CardTerminal(CardTerminalConfig config) {
        this.config = config;
        if (config instanceof PepCardTerminalConfig && ((PepCardTerminalConfig) config).getPortName() != null) {
            address = ((PepCardTerminalConfig) config).getPortName();
        } else if (config.getType() == CardTerminalType.EMULATOR) {
            address = "emulator";
        }
    }

    public String getType() {
        return config.getType().name();
    }

    public String getAddress() {
        return address;
    }

    public boolean isConfigured() {
        return config.isConfigured();
    }

    public void testConnection(Consumer<CardTerminalOperationResult> result, CancellationSemaphore semaphore) {
        // the answer comes on the event queue, after the page's own updates
        worker(() -> {
            CardTerminalOperationResult answer = test(semaphore);
            EventQueue.invokeLater(() -> result.accept(answer));
        });
    }

    private CardTerminalOperationResult test(CancellationSemaphore semaphore) {
        if (semaphore.isCancelled()) {
            return new CardTerminalOperationResult(false, "Cancelled");
        }
        switch (config.getType()) {
        case EMULATOR:
            CardTerminalConnectionLogger.log(ConnectionActor.PC, "<STX>TEST<ETX>");
            CardTerminalConnectionLogger.log(ConnectionActor.TERMINAL, "<ACK>");
            return new CardTerminalOperationResult(true, "Emulator answered");
        case PEP_SERIAL:
            if (address.isEmpty()) {
                return new CardTerminalOperationResult(false, "No serial port configured");
            }
            if (!opens(address)) {
                return new CardTerminalOperationResult(false, "Serial port " + address + " can't be opened");
            }
            return new CardTerminalOperationResult(true, "Serial port " + address + " opened");
        case DISABLED:
            return new CardTerminalOperationResult(false, "Card terminal disabled");
        default:
            return new CardTerminalOperationResult(false, "No " + getType() + " device here");
        }
    }

    public void autoConfigure(Runnable success, Consumer<Exception> error, Consumer<String> status, CancellationSemaphore semaphore) {
        worker(() -> {
            if (config.getType() != CardTerminalType.PEP_SERIAL) {
                error.accept(new Exception(getType() + " terminals can't be auto-configured"));
                return;
            }
            for (String port : PepCardTerminalConfigHelper.listSerialPorts()) {
                if (semaphore.isCancelled()) {
                    break;
                }
                status.accept("Trying " + port);
                if (opens(port)) {
                    PepCardTerminalConfig pep = new PepCardTerminalConfig();
                    pep.setType(CardTerminalType.PEP_SERIAL);
                    pep.setPortName(port);
                    try {
                        GsonUtils.toFile(CardTerminalFactory.CONFIG_FILE, pep);
                    } catch (IOException ex) {
                        error.accept(ex);
                        return;
                    }
                    address = port;
                    success.run();
                    return;
                }
            }
            error.accept(new Exception("No terminal answered on the serial ports"));
        });
    }

    private static boolean opens(String portName) {
        try {
            SerialPort port = SerialPort.getCommPort(portName);
            if (!port.openPort()) {
                return false;
            }
            port.closePort();
            return true;
        } catch (SerialPortInvalidPortException ex) {
            return false;
        }
    }

    private static void worker(Runnable task) {
        Thread thread = new Thread(task, "card-terminal");
        thread.setDaemon(true);
        thread.start();
    }
}
