/*
 * One screen of the touch screen, laid out with BorderLayout, that keeps lists of hooks to run
 * when it is shown or hidden. Forms register the hooks, and TouchScreen calls pageShown and
 * pageHidden. For the debug server it reports itself as type "Page" with an empty value and passes
 * clicks on to the component under the point.
 */
package dgs.kiosks.sdk.ui.components;

import dgs.kiosks.sdk.ui.testable.IRaspuiTestable;
import dgs.kiosks.sdk.ui.testable.PageElementSnapshot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** One screen of the touch screen; the touch screen tells it when it is shown or hidden. */
public class RaspuiPage extends JComponent implements IRaspuiTestable {
    private final String guid = UUID.randomUUID().toString();
    private final List<Runnable> shownHooks = new ArrayList<>();
    private final List<Runnable> hiddenHooks = new ArrayList<>();

    public RaspuiPage() {
        setLayout(new BorderLayout());
    }

    public void onShown(Runnable hook) {
        shownHooks.add(hook);
    }

    public void onHidden(Runnable hook) {
        hiddenHooks.add(hook);
    }

    public void pageShown() {
        // Hooks run in the order they were added, on the caller's thread; a hook added twice runs
        // twice.
        shownHooks.forEach(Runnable::run);
    }

    public void pageHidden() {
        hiddenHooks.forEach(Runnable::run);
    }

    @Override
    public PageElementSnapshot getSnapshot() {
        PageElementSnapshot s = PageElementSnapshot.of(this, "", guid);
        s.setType("Page");
        return s;
    }

    /** A click on the page goes to the testable component at that point. */
    @Override
    public void debugClick(int x, int y) {
        EventQueue.invokeLater(() -> {
            // x and y are in the page's coordinates; the page itself is skipped, so a click on
            // empty space does nothing instead of calling this method again without end.
            Component c = SwingUtilities.getDeepestComponentAt(this, x, y);
            if (c instanceof IRaspuiTestable && c != this) {
                ((IRaspuiTestable) c).debugClick(x, y);
            }
        });
    }
}
