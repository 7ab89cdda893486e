package dgs.kiosks.sdk.ui;

import dgs.kiosks.sdk.debug.RaspuiStatus;
import dgs.kiosks.sdk.ui.components.RaspuiPage;

import java.awt.BorderLayout;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JPanel;

/** Shows one page at a time and keeps the pages left in a history. Used on the EDT. */
public class TouchScreen extends JPanel {
    private final Deque<RaspuiPage> history = new ArrayDeque<>();
    private RaspuiPage selectedPage;

    public TouchScreen() {
        super(new BorderLayout());
    }

    public void switchToPage(RaspuiPage page) {
        if (selectedPage != null) {
            history.push(selectedPage);
            selectedPage.pageHidden();
        }
        show(page);
    }

    /** Pops n pages (as many as there are) and shows the last one popped. */
    public void goBack(int n) {
        RaspuiPage page = null;
        for (int i = 0; i < n && !history.isEmpty(); i++) {
            page = history.pop();
        }
        if (page == null) {
            return;
        }
        selectedPage.pageHidden();
        show(page);
    }

    public void clearPageHistory() {
        history.clear();
    }

    public RaspuiPage getSelectedPage() {
        return selectedPage;
    }

    private void show(RaspuiPage page) {
        selectedPage = page;
        removeAll();
        add(page, BorderLayout.CENTER);
        revalidate();
        repaint();
        page.pageShown();
        RaspuiStatus.getInstance().setPage(page.getName());
    }
}
