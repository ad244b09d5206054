/*
 * Describes the parameterless request to user/auth_loginout. Its Bean has no fields, so no reply
 * data is kept in it.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class LoginOutApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/auth_loginout";
    }



    @Override
    public LoginOutApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    /**
     * Empty reply type: parsing into it keeps nothing.
     */
    public static final class Bean implements Serializable {

    }

}
