/*
 * Defines the "marketing/auth_airw_del" request, which carries a single wid set through a chained
 * setter. Its Bean declares no fields, so no reply values are read into it.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AirwDelApi extends BaseApi implements IRequestApi {
    private String wid;

    public AirwDelApi setWid(String wid) {
        this.wid = wid;
        return this;
    }

    // The requested mode is ignored; this request never uses the cache
    @Override
    public AirwDelApi setCacheMode(CacheMode mode) {
        cacheMode = CacheMode.NO_CACHE;
        return this;
    }

    @Override
    public String getApi() {
        return "marketing/auth_airw_del";
    }


    /**
     * Has no fields. Nothing from the reply is kept in this object.
     */
    public static final class Bean implements Serializable {

    }
}
