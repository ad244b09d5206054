/*
 * Describes the request to the friend/auth_goGuanzhu endpoint, keyed by a single fuid, with a Bean
 * that carries one url string from the reply.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class GoGzApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "friend/auth_goGuanzhu";
    }


    public GoGzApi setFuid(String fuid) {
        this. fuid= fuid;
        return this;
    }
    /**
     * Target id for the request; it is null until setFuid is called.
     */
    private String fuid;
    /**
     * Returns this GoGzApi, so setFuid and setCacheMode chain in either order.
     */
    @Override
    public GoGzApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }

}
