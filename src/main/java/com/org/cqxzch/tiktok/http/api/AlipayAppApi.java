/*
 * Defines the "vipbuy/auth_alipayapp_pay" request, which carries a pid set through a chained
 * setter. Its Bean receives two String values, orderInfo and paydata.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AlipayAppApi extends BaseApi implements IRequestApi {
    private String pid;

    public AlipayAppApi setPid(String pid) {
        this.pid = pid;
        return this;
    }

    @Override
    public String getApi() {
        return "vipbuy/auth_alipayapp_pay";
    }


    /**
     * Stores the mode in the inherited cacheMode field and returns this as AlipayAppApi so calls
     * can go on being chained.
     */
    @Override
    public AlipayAppApi setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    /**
     * Reply holder. orderInfo and paydata are kept exactly as received, and each stays null if the
     * reply omits it.
     */
    public static final class Bean implements Serializable {
        private String orderInfo;
        private String paydata;

        public String getOrderInfo() {
            return orderInfo;
        }

        public String getPaydata() {
            return paydata;
        }

        public void setOrderInfo(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        public void setPaydata(String paydata) {
            this.paydata = paydata;
        }
    }
}
