/*
 * Defines the "vipbuy/auth_buy_list" request, which takes no parameters of its own, and a
 * three-level reply shape. Bean holds a url and a list of ConfigBean. Each ConfigBean holds its
 * own array of WayBean, so a caller reaches one option's way through
 * bean.getPay_config().get(i).getPay_type()[j].getWay(). Every level can be null when the reply
 * leaves it out.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;
import java.util.ArrayList;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class BuyListApi extends BaseApi implements IRequestApi {

    /**
     * Stores the mode in the inherited cacheMode field and returns this typed as BuyListApi.
     */
    @Override
    public BuyListApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "vipbuy/auth_buy_list";
    }


    /**
     * Top of the reply. pay_config is declared as ArrayList, which is Serializable, so the list
     * and its ConfigBean elements can be written with Bean through Java serialization.
     */
    public static final class Bean implements Serializable {
        private ArrayList<ConfigBean> pay_config;
        private String url;

        public ArrayList<ConfigBean> getPay_config() {
            return pay_config;
        }

        public String getUrl() {
            return url;
        }

        public void setPay_config(ArrayList<ConfigBean> pay_config) {
            this.pay_config = pay_config;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * One entry of pay_config. Amounts such as current_money and s_money are Strings, so any
     * arithmetic on them needs the caller to parse them first.
     */
    public static final class ConfigBean implements Serializable {
        private String current_money;
        private String ios_pay_id;
        /**
         * An array rather than a list, so its size is fixed once set. It is null when the entry
         * lists no pay types.
         */
        private WayBean[] pay_type;
      private String pid;
        private String s_money;
        private String title;

        public String getCurrent_money() {
            return current_money;
        }

        public String getIos_pay_id() {
            return ios_pay_id;
        }

        public WayBean[] getPay_type() {
            return pay_type;
        }

        public String getPid() {
            return pid;
        }

        public String getS_money() {
            return s_money;
        }

        public String getTitle() {
            return title;
        }

        public void setCurrent_money(String current_money) {
            this.current_money = current_money;
        }

        public void setIos_pay_id(String ios_pay_id) {
            this.ios_pay_id = ios_pay_id;
        }

        public void setPay_type(WayBean[] pay_type) {
            this.pay_type = pay_type;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setS_money(String s_money) {
            this.s_money = s_money;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
   /**
    * Innermost level. It holds a title and a way, both Strings that stay null when absent.
    */
   public static final class WayBean implements Serializable {
        private String title;
        private String way;

        public String getTitle() {
            return title;
        }

        public String getWay() {
            return way;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWay(String way) {
            this.way = way;
        }
    }
}
