/*
 * Describes the request sent to "vipbuy/auth_wx_pay", with a pid supplied through a chainable
 * setter; the nested Bean receives the oid and pay_url of the reply.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class WxpayAppApi extends BaseApi implements IRequestApi {

    private String pid;


    public  WxpayAppApi setPid(String pid) {
        this.pid = pid;return this;
    }

    @Override
    public String getApi() {
        return "vipbuy/auth_wx_pay";
    }

    @Override
    public WxpayAppApi setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /**
     * Serializable, so a reply can be written out through Java serialization, for example into an
     * Intent.
     */
    public static final class Bean implements Serializable {
        private String oid, pay_url;


        public String getOid() {
            return oid;
        }
        public String getPay_url() {
            return pay_url;
        }
        public void setOid(String oid) {
            this.oid = oid;
        }
        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }
    }
}
