// Stand-in for the maker's service base: a daemon thread that runs execute in a loop.
package eu.dgstudio.common.services;

import eu.dgstudio.common.logging.Log;

import java.util.HashMap;

public abstract class ContinuousService {
    public static class ContinuousServiceSetup {
        private String name;
        private long initialDelay;
        private long sleepBetweenIterations;

        public void setName(String name) { this.name = name; }
        public void setInitialDelay(long initialDelay) { this.initialDelay = initialDelay; }
        public void setSleepBetweenIterations(long sleep) { this.sleepBetweenIterations = sleep; }
    }

    private final Object lock = new Object();
    // end of the current or next sleep as far as expedite has set it
    private long wakeAt = Long.MAX_VALUE;

    protected abstract void setUp(ContinuousServiceSetup setup);

    protected abstract void provision(HashMap<Class, Object> provisionedObjects);

    protected abstract void execute() throws Exception;

    protected void expedite(long ms) {
        synchronized (lock) {
            wakeAt = Math.min(wakeAt, System.currentTimeMillis() + ms);
            lock.notifyAll();
        }
    }

    private void pause(long ms) {
        synchronized (lock) {
            wakeAt = Math.min(wakeAt, System.currentTimeMillis() + ms);
            try {
                long left;
                while ((left = wakeAt - System.currentTimeMillis()) > 0)
                    lock.wait(left);
            } catch (InterruptedException ex) {
                // ends the sleep early
            }
            wakeAt = Long.MAX_VALUE;
        }
    }

    public void start(HashMap<Class, Object> provisionedObjects) {
        ContinuousServiceSetup setup = new ContinuousServiceSetup();
        setUp(setup);
        provision(provisionedObjects);
        Thread thread = new Thread(() -> {
            pause(setup.initialDelay);
            while (true) {
                try {
                    execute();
                } catch (Exception ex) {
                    Log.error(setup.name + " iteration failed", ex);
                }
                pause(setup.sleepBetweenIterations);
            }
        }, setup.name);
        thread.setDaemon(true);
        thread.start();
    }
}
