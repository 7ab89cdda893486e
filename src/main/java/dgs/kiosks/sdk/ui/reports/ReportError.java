/*
 * Unchecked exception that carries only a message.
 */
package dgs.kiosks.sdk.ui.reports;

public class ReportError extends RuntimeException {
    public ReportError(String message) {
        super(message);
    }
}
