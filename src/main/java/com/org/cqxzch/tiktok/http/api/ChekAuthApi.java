/*
 * Defines the "friend/auth_guanzhu" request, which carries one fuid set through a chained setter.
 * Its Bean receives is_follower and top_count. Both are kept as Strings, so callers compare or
 * parse them themselves.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class ChekAuthApi extends BaseApi implements IRequestApi {
    private String fuid;

    public ChekAuthApi setFuid(String fuid) {
        this.fuid = fuid;
        return this;
    }

    /**
     * Stores the mode in the inherited cacheMode field and returns this typed as ChekAuthApi.
     */
    @Override
    public ChekAuthApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "friend/auth_guanzhu";
    }


    /**
     * Reply holder. It is Serializable, and each field stays null when the reply omits it.
     */
    public static final class Bean implements Serializable {
        private String is_follower;
        private String top_count;

        public String getIs_follower() {
            return is_follower;
        }

        public String getTop_count() {
            return top_count;
        }

        public void setIs_follower(String is_follower) {
            this.is_follower = is_follower;
        }

        public void setTop_count(String top_count) {
            this.top_count = top_count;
        }
    }
}
