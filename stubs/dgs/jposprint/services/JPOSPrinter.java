// Stand-in for the maker's JavaPOS printing library: writes the image to a PNG file.
package dgs.jposprint.services;

import eu.dgstudio.common.logging.Log;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** "Prints" by writing the image as <name>.png in the working folder. */
public class JPOSPrinter {
    private final String name;

    JPOSPrinter(String name) {
        this.name = name;
    }

    public void print(String jobName, BufferedImage image, JPOSPrintResultListener listener) {
        try {
            ImageIO.write(image, "png", new File(name + ".png"));
        } catch (IOException ex) {
            Log.error("Print job " + jobName + " failed on " + name, ex);
            listener.printError(JPOSPrintError.WRITE_FAILED);
            return;
        }
        listener.printPresented();
        listener.printDone();
    }
}
