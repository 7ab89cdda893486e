/*
 * Keeps the name of the page on screen as one shared status and asks the attached debug server to
 * push it whenever the name changes. getAsJson serialises only the page field, since server is
 * transient.
 */
package dgs.kiosks.sdk.debug;

import com.google.gson.Gson;

import java.util.Objects;

/** What the status socket sends: the name of the page on screen. */
public class RaspuiStatus {
    private static final RaspuiStatus instance = new RaspuiStatus();

    private transient RaspuiDebugServer server;
    private String page;

    public static RaspuiStatus getInstance() {
        return instance;
    }

    public synchronized void setServer(RaspuiDebugServer server) {
        this.server = server;
    }

    public synchronized void setPage(String page) {
        // An unchanged name, null included, sends nothing.
        if (Objects.equals(this.page, page)) {
            return;
        }
        this.page = page;
        if (server != null) {
            server.updateStatus();
        }
    }

    public synchronized String getAsJson() {
        return new Gson().toJson(this);
    }
}
