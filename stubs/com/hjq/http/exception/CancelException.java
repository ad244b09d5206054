/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.exception;

/**
 * The request was cancelled.
 */
public final class CancelException extends HttpException {

    public CancelException(String message) {
        super(message);
    }
}
