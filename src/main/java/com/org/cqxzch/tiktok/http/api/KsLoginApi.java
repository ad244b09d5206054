/*
 * Describes one request to the "user/kuaishou_login" path, carrying a code set by the caller and a
 * fixed type value. Setters return the same object so a request can be built in one chain, and the
 * nested Bean holds the reply fields.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class KsLoginApi extends BaseApi implements IRequestApi {
    public KsLoginApi() {
        super();
    }

    @Override
    public String getApi() {
        return "user/kuaishou_login";
    }

    /**
     * Returns this so calls can chain, e.g. new KsLoginApi().setCode(c).setCacheMode(m); code
     * stays null until this is called.
     */
    public KsLoginApi setCode(String code) {
        this.code = code;
        return this;
    }

    @Override
    public KsLoginApi setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    private String code;
    /**
     * Has no setter, so every instance keeps "kuaishou".
     */
    private String type = "kuaishou";

    /**
     * Offers getters only, so a Bean's values can only be read through this class.
     */
    public final static class Bean implements Serializable {
        private String is_s;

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

        private String login_key;
        private String login_type;
        private String token;


    }
}
