/*
 * Shows a rendered report image in a fixed-size window with an 8-pixel border; Report opens it on
 * the "screen" route.
 */
package dgs.kiosks.sdk.ui.reports;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class ReportScreenOutput extends JFrame {
    BufferedImage image;

    class ImageShow extends JComponent {
        public ImageShow() {
            // Adds 8 pixels on each side; it reads the outer image, so the image must be set
            // before this component is built.
            setPreferredSize(new Dimension(image.getWidth() + 16, image.getHeight() + 16));
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.drawImage(image, 8, 8, null);
        }
    }

    public ReportScreenOutput(BufferedImage image) {
        // Assigned first because the ImageShow constructor reads it.
        this.image = image;
        setVisible(true);
        setResizable(false);
        setTitle("Print result");
        setLayout(new BorderLayout());
        add(new ImageShow(), BorderLayout.CENTER);
        pack();
        setLocation(100, 100);
        // Closing frees only this window.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    static void show(BufferedImage image) {
        new ReportScreenOutput(image);
    }
}
