/*
 * Defines the "article/auth_total" request, which carries a single map under id. Its Bean declares
 * no fields, so no reply values are read into it.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;
import java.util.Map;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AuthTotalApi extends BaseApi implements IRequestApi {
    /**
     * Holds the caller's map reference, not a copy. Changes the caller makes after setId are
     * therefore part of the request.
     */
    private Map<String,String> id;

    public AuthTotalApi setId(Map<String, String> id) {
        this.id = id;
        return this;
    }

    @Override
    public AuthTotalApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "article/auth_total";
    }


    public static final class Bean implements Serializable {

    }
}
