/*
 * Describes the paged request to user/auth_mypyq, with page and pageSize as inputs. It declares no
 * nested reply type.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class MyPyqApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/auth_mypyq";
    }


    private int page;

    public MyPyqApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Both page and pageSize are 0 until their setters run.
     */
    private int pageSize;

    public MyPyqApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
    @Override
    public MyPyqApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

}
