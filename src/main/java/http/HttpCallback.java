/*
 * Receives a response, whose handling may throw IOException, or the failure of the request.
 */
package http;

import java.io.IOException;

public interface HttpCallback {
    void onResponse(HttpResponse response) throws IOException;

    void onRequestFailure(IOException e);
}
