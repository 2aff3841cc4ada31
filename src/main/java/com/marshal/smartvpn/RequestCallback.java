package com.marshal.smartvpn;

import java.io.IOException;

public interface RequestCallback {
    void onSuccess(String str);

    void onFailure(IOException iOException);
}
