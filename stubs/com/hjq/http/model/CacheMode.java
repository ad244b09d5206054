/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.model;

public enum CacheMode {
    /** No cache */
    DEFAULT,
    /** No cache */
    NO_CACHE,
    /** When the call fails (network, server, timeout), answer from the last good response */
    USE_CACHE_AFTER_FAILURE
}
