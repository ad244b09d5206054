/*
 * Defines the "user/douyin_login" request. It sends a code set through setCode together with a
 * fixed type of "douyin". Bean receives is_s, login_key, login_type and token. Bean exposes
 * getters only, so its values can only be filled by code that writes the fields directly.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

/**
 *    desc   :  抖音登录
 */
public final class DyLoginApi extends BaseApi implements IRequestApi {
    /**
     * Has no setter, so every request built from this class keeps the value "douyin".
     */
    private String type = "douyin";
    /**
     * Stays null until setCode is called. setCode returns this so it can be chained with
     * setCacheMode.
     */
    private String code;

    public DyLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public DyLoginApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "user/douyin_login";
    }


    /**
     * Read-only reply holder. Fields the reply omits read back as null, and is_s is a String
     * rather than a boolean.
     */
    public static final class Bean implements Serializable {
        private String is_s;
        private String login_key;
        private String login_type;
        private String token;

        public String getIs_s() {
            return is_s;
        }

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
