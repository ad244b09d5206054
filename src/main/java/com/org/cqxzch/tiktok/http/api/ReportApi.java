/*
 * Describes the request to user/auth_report, which sends the content and mid strings, with an
 * empty Bean for the reply. Its cache mode is pinned to no caching.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class ReportApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/auth_report";
    }


    private String content;

    public ReportApi setContent(String content) {
        this.content = content;
        return this;
    }

    public ReportApi setMid(String mid) {
        this.mid = mid;
        return this;
    }

    private String mid;
/**
 * Ignores the mode argument and always stores CacheMode.NO_CACHE, so callers cannot turn caching
 * on for this request.
 */
@Override
    public ReportApi setCacheMode(CacheMode mode) {
        this.cacheMode = CacheMode.NO_CACHE;
        return this;
    }

    public static final class Bean implements Serializable {

    }

}
