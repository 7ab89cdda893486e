package dgs.kiosks.sdk.ui.components;

import java.awt.Color;
import java.awt.Font;

/** The colour and font of each kind of label. */
public enum LabelType {
    KEY(Color.GRAY, Font.PLAIN, 12),
    VALUE(Color.BLACK, Font.BOLD, 12),
    TITLE(new Color(0x1F3A68), Font.BOLD, 16);

    final Color color;
    final Font font;

    LabelType(Color color, int style, int size) {
        this.color = color;
        this.font = new Font(Font.SANS_SERIF, style, size);
    }
}
