/*
 * Holds the cache mode that request APIs built on it report to EasyHttp; it is DEFAULT unless
 * changed.
 */
package com.org.cqxzch.tiktok.http.model;

import com.hjq.http.config.IRequestCache;
import com.hjq.http.model.CacheMode;

/**
 * desc   : 请求接口的基类：缓存模式（不作为请求参数发送）
 */
public abstract class BaseApi implements IRequestCache {

    protected CacheMode cacheMode = CacheMode.DEFAULT;

    public BaseApi setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    @Override
    public CacheMode getCacheMode() {
        return cacheMode;
    }
}
