// Stand-in for the maker's API client: POSTs a request as JSON with Basic auth, Gson both ways.
package eu.dgstudio.api;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class ApiClient {
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private final String url;
    private final String auth;

    public ApiClient(String url, String user, String password) {
        this.url = url;
        this.auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    public void processApiRequest(String path, Object request) throws IOException {
        post(path, request);
    }

    public <T> T processApiRequest(String path, Object request, Class<T> type) throws IOException {
        return GSON.fromJson(post(path, request), type);
    }

    private String post(String path, Object request) throws IOException {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url + path))
                .header("Content-Type", "application/json")
                .header("Authorization", auth)
                .POST(HttpRequest.BodyPublishers.ofString(GSON.toJson(request)))
                .build();
        try {
            HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
            if (res.statusCode() / 100 != 2)
                throw new IOException("POST " + url + path + " gave " + res.statusCode() + ": " + res.body());
            return res.body();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
