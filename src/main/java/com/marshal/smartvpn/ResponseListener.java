/*
 * Takes a parsed config object, then a signal that handling has finished.
 */
package com.marshal.smartvpn;

import org.json.JSONObject;

public interface ResponseListener {
    void handleResponse(JSONObject config);

    void onComplete();
}
