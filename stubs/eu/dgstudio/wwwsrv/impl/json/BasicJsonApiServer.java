// Stand-in for the maker's JSON API server: each method answers POST /<name> on the JDK's HttpServer.
package eu.dgstudio.wwwsrv.impl.json;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class BasicJsonApiServer {
    public interface ApiMethod { Object call() throws Exception; }
    public interface ApiMethodWithArg<T> { Object call(T arg) throws Exception; }

    private final Gson gson = new Gson();
    // path -> method taking the request body
    private final Map<String, ApiMethodWithArg<String>> methods = new HashMap<>();
    private HttpServer server;

    public void addMethod(String name, ApiMethod m) {
        methods.put("/" + name, body -> m.call());
    }

    public <T> void addMethod(String name, Class<T> type, ApiMethodWithArg<T> m) {
        methods.put("/" + name, body -> m.call(gson.fromJson(body, type)));
    }

    public void startHttp(int port) throws IOException {
        startHttp(null, port);
    }

    // a null address listens on every interface
    public void startHttp(InetAddress address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-" + port);
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String type = "application/json";
        int status = 200;
        byte[] out;
        try {
            ApiMethodWithArg<String> m = methods.get(ex.getRequestURI().getPath());
            if (m == null)
                throw new IllegalArgumentException("No method " + ex.getRequestURI().getPath());
            Object result = m.call(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (result instanceof BufferedImage) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write((BufferedImage) result, "png", png);
                type = "image/png";
                out = png.toByteArray();
            } else {
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            type = "text/plain; charset=utf-8";
            status = 500;
            out = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
