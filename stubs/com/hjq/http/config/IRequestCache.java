/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.config;

import com.hjq.http.model.CacheMode;

/**
 * An API that chooses its cache mode.
 */
public interface IRequestCache {

    CacheMode getCacheMode();
}
