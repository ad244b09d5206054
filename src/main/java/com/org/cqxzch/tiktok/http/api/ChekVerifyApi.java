/*
 * Describes the request that asks whether the order identified by oid has been paid; the reply's
 * type field carries the answer.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

/**
 *    desc   : 查询订单是否已支付
 */
public final class ChekVerifyApi extends BaseApi implements IRequestApi {

    private String oid;

    public ChekVerifyApi setOid(String oid) {
        this.oid = oid;
        return this;
    }

    @Override
    public String getApi() {
        return "vipbuy/auth_chek_verify";
    }

    @Override
    public ChekVerifyApi setCacheMode(CacheMode mode) {
        // Overridden only to return ChekVerifyApi, so setOid can still be chained after it.
        cacheMode = mode;
        return this;
    }

    /**
     * type 为 "1" 表示已支付
     */
    public static final class Bean implements Serializable {
        private String type;

        public String getType() {
            return type;
        }
    }
}
