/*
 * A label whose font and colour come from a LabelType, with theme colours on by default.
 */
package dgs.kiosks.sdk.ui.components;

import dgs.kiosks.sdk.ui.testable.IRaspuiTestable;
import dgs.kiosks.sdk.ui.testable.PageElementSnapshot;

import java.util.UUID;

import javax.swing.JLabel;

/** A label styled by its LabelType; with theme colours off it keeps the foreground set by hand. */
public class Label extends JLabel implements IRaspuiTestable {
    private final String guid = UUID.randomUUID().toString();
    private LabelType labelType;
    private boolean themeColors = true;

    /**
     * labelType must not be null, since its font is read at once.
     */
    public void setLabelType(LabelType labelType) {
        this.labelType = labelType;
        setFont(labelType.font);
        applyTheme();
    }

    public void setThemeColors(boolean themeColors) {
        this.themeColors = themeColors;
        applyTheme();
    }

    private void applyTheme() {
        // Turning theme colours back on reapplies the type's colour at once; while no type is set,
        // neither setter touches the foreground.
        if (themeColors && labelType != null) {
            setForeground(labelType.color);
        }
    }

    @Override
    public PageElementSnapshot getSnapshot() {
        return PageElementSnapshot.of(this, getText(), guid);
    }

    @Override
    public void debugClick(int x, int y) {
    }
}
