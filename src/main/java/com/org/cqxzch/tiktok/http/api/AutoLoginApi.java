/*
 * Defines the "user/auto_login" request, built from login_key and login_type through chained
 * setters. Bean receives a login_key, a login_type and a token. Bean has getters but no setters,
 * so its fields can only be filled by code that writes them directly.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

/**
 *    desc   : 自动登录
 */
public final class AutoLoginApi extends BaseApi implements IRequestApi {

    /**
     * Both parameters stay null unless their setters are called. Each setter returns this so the
     * two can be chained.
     */
    private String login_key;
    private String login_type;

    public AutoLoginApi setLogin_key(String login_key) {
        this.login_key = login_key;
        return this;
    }

    public AutoLoginApi setLogin_type(String login_type) {
        this.login_type = login_type;
        return this;
    }

    @Override
    public AutoLoginApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/auto_login";
    }

    /**
     * Reply holder, read-only from outside because it exposes only getters. Any field the reply
     * omits reads back as null.
     */
    public static final class Bean implements Serializable {
        private String login_key;
        private String login_type;
        private String token;

        public String getLogin_key() {
            return login_key;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getToken() {
            return token;
        }
    }


}
