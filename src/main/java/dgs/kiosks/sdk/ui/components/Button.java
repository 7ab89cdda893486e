package dgs.kiosks.sdk.ui.components;

import dgs.kiosks.sdk.ui.testable.IRaspuiTestable;
import dgs.kiosks.sdk.ui.testable.PageClickReport;
import dgs.kiosks.sdk.ui.testable.PageElementSnapshot;
import dgs.kiosks.sdk.ui.testable.RaspuiActionBuffer;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** A button whose every action is recorded for the debug server. */
public class Button extends JButton implements IRaspuiTestable {
    private final String guid = UUID.randomUUID().toString();

    /** Records the click as the button shows it, before the listeners act. */
    @Override
    protected void fireActionPerformed(ActionEvent event) {
        Component page = SwingUtilities.getAncestorOfClass(RaspuiPage.class, this);
        RaspuiActionBuffer.add(new PageClickReport(page == null ? null : page.getName(), getSnapshot()));
        super.fireActionPerformed(event);
    }

    public void setMargin(int margin) {
        setMargin(new Insets(margin, margin, margin, margin));
    }

    /** A button made at run time is named after its text, as the designer names its buttons. */
    public void useInRuntime() {
        setName(getText());
    }

    @Override
    public PageElementSnapshot getSnapshot() {
        return PageElementSnapshot.of(this, getText(), guid);
    }

    @Override
    public void debugClick(int x, int y) {
        EventQueue.invokeLater(this::doClick);
    }
}
