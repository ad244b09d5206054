/*
 * Describes the parameterless request to friend/auth_top and a Bean with one private uid field.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class TopAuthApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "friend/auth_top";
    }


    @Override
    public TopAuthApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    public static final class Bean implements Serializable {

         /**
          * Has no getter or setter; Gson fills it directly by reflection from the uid key.
          */
         private String uid;
    }
}
