/*
 * Defines the "push/auth_bind_device" request, which carries one device_tokens string set through
 * a chained setter. Its Bean declares no fields, so no reply values are read into it.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class BindDeviceApi extends BaseApi implements IRequestApi {

    private String device_tokens;

    public BindDeviceApi setDevice_tokens(String device_tokens) {
        this.device_tokens = device_tokens;
        return this;
    }

    @Override
    public BindDeviceApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "push/auth_bind_device";
    }



    /**
     * Has no fields. Nothing from the reply is kept in this object.
     */
    public static final class Bean implements Serializable {


    }
}
