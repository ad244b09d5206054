/*
 * Describes the request to the friend/auth_fansList endpoint, plus a Bean holding four string
 * fields for its reply data. Callers chain setPage and setCacheMode, which both return this same
 * instance, then pass it to the EasyHttp request builder, which takes the path from getApi.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class FansListApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "friend/auth_fansList";
    }


 /**
  * Page number sent with the request; it stays 0 unless setPage is called.
  */
 private int page;

    public FansListApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Overrides to return FansListApi instead of the base type, so the call can sit anywhere in a
     * setter chain.
     */
    @Override
    public FansListApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {
        private String uid;
        private String f_name;
        private String fuid;
        private String f_headImg;

        public String getF_headImg() {
            return f_headImg;
        }

        public String getF_name() {
            return f_name;
        }

        public String getFuid() {
            return fuid;
        }

        public String getUid() {
            return uid;
        }

        public void setF_headImg(String f_headImg) {
            this.f_headImg = f_headImg;
        }

        public void setF_name(String f_name) {
            this.f_name = f_name;
        }

        public void setFuid(String fuid) {
            this.fuid = fuid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
