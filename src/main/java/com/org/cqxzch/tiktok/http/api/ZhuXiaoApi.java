/*
 * Describes the request sent to "user/auth_zhuxiao"; it carries no fields of its own, and its Bean
 * is empty.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

/**
 *    desc   : 删除账号接口
 */
public final class ZhuXiaoApi extends BaseApi implements IRequestApi {

    @Override
    public String getApi() {
        return "user/auth_zhuxiao";
    }

    @Override
    public ZhuXiaoApi setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * With no fields, Bean gives the reply a type from which nothing is read.
     */
    public final static class Bean implements Serializable {

    }
}
