package app.http;

import java.io.IOException;

/**
 * Callbacks receiving a parsed response or its raw source.
 */
public interface ResponseHandler {
    void onSuccess(Object response);

    void onReadData(Object source) throws IOException;
}
