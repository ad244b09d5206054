/*
 * Describes the parameterless request to user/auth_vip_add and a Bean holding one vip_expire_time
 * value from the reply.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class VipAddApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/auth_vip_add";
    }



    @Override
    public VipAddApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {
        /**
         * A public long, so Gson needs a JSON number or numeric string here; it is 0 when the key
         * is missing.
         */
        public long vip_expire_time;

        public long getVip_expire_time() {
            return vip_expire_time;
        }

        public void setVip_expire_time(long vip_expire_time) {
            this.vip_expire_time = vip_expire_time;
        }
    }

}
