/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.exception;

/**
 * The server answered with an error.
 */
public final class ServerException extends HttpException {

    public ServerException(String message) {
        super(message);
    }
}
