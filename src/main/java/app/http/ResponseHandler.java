package app.http;

import java.io.IOException;

/**
 * Callbacks receiving a parsed response or its raw source.
 * onError is the error path: it gets the error text, the exception or the unreadable raw body
 * (see ApiErrorHelper); handlers that ignore errors need not override it.
 */
public interface ResponseHandler {
    default void onError(Object response) {
    }

    void onReadData(Object source) throws IOException;
}
