/*
 * Describes a parameterless request to card/auth_jstoken and a Bean carrying the domain and
 * uptoken strings from its reply.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class JsTokenApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "card/auth_jstoken";
    }


    /**
     * The only setter on this request; it returns this, so the cache mode can be set inline.
     */
    @Override
    public JsTokenApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {
        private String domain;

        public String getDomain() {
            return domain;
        }

        public String getUptoken() {
            return uptoken;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setUptoken(String uptoken) {
            this.uptoken = uptoken;
        }

        /**
         * Declared after its accessors; Gson still fills it by field name.
         */
        private String uptoken;
    }

}
