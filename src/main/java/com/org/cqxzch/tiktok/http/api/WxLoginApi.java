/*
 * Describes the login request to user/login, sent with an openid and a fixed login_type, and a
 * Bean whose four strings come from the reply.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class WxLoginApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/login";
    }


    /**
     * Fixed at "1" with no setter, so every request built from this class sends that login_type.
     */
    private String login_type="1";
    private String openid;

    public WxLoginApi setOpenid(String openid) {
        this.openid = openid;
        return this;
    }
    @Override
    public WxLoginApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    /**
     * Read-only reply bean: there are no setters, because Gson writes the private fields directly.
     */
    public static final class Bean implements Serializable {

        private String token;
        private String login_type;
        private String login_key;
        private String is_s;

        public String getToken() {
            return token;
        }

        public String getLogin_type() {
            return login_type;
        }

        public String getLogin_key() {
            return login_key;
        }

        public String getIs_s() {
            return is_s;
        }
    }

}
