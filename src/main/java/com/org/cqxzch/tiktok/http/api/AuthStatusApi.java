/*
 * Defines the "user/auth_f_status" request, which carries one video_id set through a chained
 * setter. Its Bean declares no fields, so no reply values are read into it.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AuthStatusApi extends BaseApi implements IRequestApi {
    private String video_id;

    public AuthStatusApi setVideo_id(String video_id) {
        this.video_id = video_id;
        return this;
    }

    @Override
    public AuthStatusApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/auth_f_status";
    }


    /**
     * Has no fields. Nothing from the reply is kept in this object.
     */
    public static final class Bean implements Serializable {

    }
}
