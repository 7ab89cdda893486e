// Stand-in for the maker's JavaPOS printing library: writes the image to a PNG file.
package dgs.jposprint.services;

public enum JPOSPrintError {
    WRITE_FAILED
}
