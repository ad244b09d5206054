/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.exception;

/**
 * The server answered, but its result says the request failed; the message is the server's.
 */
public final class ResultException extends HttpException {

    private final Object mResult;

    public ResultException(String message, Object result) {
        super(message);
        mResult = result;
    }

    @SuppressWarnings("unchecked")
    public <T> T getResult() {
        return (T) mResult;
    }
}
