/*
 * Top-level window holding one 384 by 512 touch screen; closing it exits the program.
 */
package dgs.kiosks.sdk.ui;

import java.awt.Dimension;

import javax.swing.JFrame;

/** The main window: one touch screen of 384 x 512. */
public class MainFrame extends JFrame {
    private final TouchScreen touchScreen = new TouchScreen();

    public MainFrame() {
        super("Raspui");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        touchScreen.setPreferredSize(new Dimension(384, 512));
        add(touchScreen);
        // pack sizes the window from the touch screen's preferred size, so it must come after
        // setPreferredSize and add.
        pack();
    }

    public TouchScreen getTouchScreen() {
        return touchScreen;
    }
}
