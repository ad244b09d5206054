/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.config;

/**
 * The app's success rule, applied to every parsed result.
 */
public interface IRequestHandler {

    /**
     * Returns the result to hand to onSucceed, or throws the exception to hand to onFail.
     */
    Object requestSucceed(Object result) throws Exception;
}
