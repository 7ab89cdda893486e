// Stand-in for the maker's card terminal library: plain stand-in, no real terminal protocol.
package dgs.cterm.data;

public class CardTerminalOperationResult {
    private final boolean success;
    private final String message;

    public CardTerminalOperationResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return (success ? "Success: " : "Failure: ") + message;
    }
}
