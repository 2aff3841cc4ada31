/*
 * Receives a request's outcome: the body text on success, or the IOException that ended it.
 */
package com.marshal.smartvpn;

import java.io.IOException;

public interface RequestCallback {
    void onSuccess(String body);

    void onFailure(IOException e);
}
