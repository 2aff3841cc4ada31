package http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okio.BufferedSource;
import okio.Okio;

public final class HttpClient {
    // Runs a GET on its own thread and hands the answer to the callback, with an empty body for an
    // error code; an IOException from the connection or from onResponse goes to onRequestFailure.
    public static void get(String url, HttpCallback callback) {
        // The callback runs on this thread, not the main thread.
        new Thread(() -> {
            try {
                // The open stream goes to the callback, which has to close it.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This sends the request. A refused connection throws here.
                int code = connection.getResponseCode();
                // getInputStream throws for codes of 400 and above, so those get an empty stream
                // instead.
                BufferedSource source = Okio.buffer(Okio.source(code < 400 ? connection.getInputStream() : InputStream.nullInputStream()));
                callback.onResponse(new HttpResponse(code, new SourceResponseBody(connection.getContentType(), source)));
            } catch (IOException e) {
                callback.onRequestFailure(e);
            }
        }).start();
    }
}
