/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.config;

/**
 * An API: its path below the server's base URL; its non-null fields are the parameters.
 */
public interface IRequestApi {

    String getApi();
}
