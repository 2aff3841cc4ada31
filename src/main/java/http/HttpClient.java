package http;

import io.BufferedSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {
    // Runs a GET on its own thread and hands the answer to the callback; an IOException from the
    // connection or from onResponse goes to onRequestFailure.
    public static void get(String url, HttpCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                BufferedSource source = new BufferedSource(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                callback.onResponse(new HttpResponse(code, new SourceResponseBody(connection.getContentType(), source)));
            } catch (IOException e) {
                callback.onRequestFailure(e);
            }
        }).start();
    }
}
