package dgs.kiosks.sdk;

import dgs.kiosks.sdk.ui.components.Button;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the program's parts once per test run as main joins them, on an in-memory database. */
public final class TestKiosk {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (!started) {
            RaspuiApplication.openDatabase("jdbc:h2:mem:kiosk");
            EventQueue.invokeAndWait(RaspuiApplication::showMainWindow);
            started = true;
        }
    }

    /** Back to the start page with an empty history, once the queued events have run. */
    public static void reset() throws Exception {
        RaspuiApplication.getApplication().reset();
        onEdt(() -> { });
    }

    public static void onEdt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    /** The component of that name on the page on screen, or null. */
    public static Component find(String name) {
        return find(RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage(), name);
    }

    private static Component find(Container parent, String name) {
        for (Component c : parent.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            Component found = c instanceof Container ? find((Container) c, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the button of that name on the page on screen. */
    public static void click(String name) throws Exception {
        onEdt(() -> ((Button) find(name)).doClick());
    }

    public static String pageName() {
        return RaspuiApplication.getMainFrame().getTouchScreen().getSelectedPage().getName();
    }

    /** Waits up to 10 s for the condition, letting the event queue run. */
    public static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            onEdt(() -> { });
        }
        assertTrue(condition.getAsBoolean(), "condition not met in time");
    }
}
