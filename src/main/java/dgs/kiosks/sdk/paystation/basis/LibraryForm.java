/*
 * A Swing panel that builds its own page: build creates a page of pageClass through its
 * no-argument constructor, names it after the form's class, puts the form in its centre and hooks
 * justShown and justHidden to the page's show and hide events. Subclasses override those hooks and
 * move between pages through the main frame's touch screen.
 */
package dgs.kiosks.sdk.paystation.basis;

import dgs.kiosks.sdk.RaspuiApplication;
import dgs.kiosks.sdk.ui.components.RaspuiPage;

import eu.dgstudio.common.sdb.client.SdbClientConnection;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A form that build() puts into a new page of pageClass; the page name is the form's class name. */
public class LibraryForm extends JPanel {
    protected SdbClientConnection db = RaspuiApplication.getDb();
    protected Class<? extends RaspuiPage> pageClass;

    public LibraryForm(Class<? extends RaspuiPage> pageClass) {
        this.pageClass = pageClass;
    }

    public RaspuiPage build() {
        RaspuiPage page;
        try {
            // pageClass needs an accessible no-argument constructor, or build throws
            // IllegalStateException.
            page = pageClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Cannot create page " + pageClass.getName(), ex);
        }
        page.setName(getClass().getSimpleName());
        page.add(this, BorderLayout.CENTER);
        page.onShown(this::justShown);
        page.onHidden(this::justHidden);
        return page;
    }

    protected void justShown() {
    }

    protected void justHidden() {
    }

    protected void switchPage(RaspuiPage page) {
        RaspuiApplication.getMainFrame().getTouchScreen().switchToPage(page);
    }

    protected void goBack() {
        goBack(1);
    }

    protected void goBack(int pages) {
        RaspuiApplication.getMainFrame().getTouchScreen().goBack(pages);
    }
}
