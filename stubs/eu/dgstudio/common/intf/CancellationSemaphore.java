// Stand-in for the maker's cancellation flag: cancelled by hand or when the time is up.
package eu.dgstudio.common.intf;

public class CancellationSemaphore {
    private final long deadline;
    private volatile boolean cancelled;

    public CancellationSemaphore(long timeoutMs) {
        deadline = System.currentTimeMillis() + timeoutMs;
    }

    public void cancel() { cancelled = true; }

    public boolean isCancelled() {
        return cancelled || System.currentTimeMillis() >= deadline;
    }
}
