/*
 * Describes the request to user/userInfo_DDD, which takes one in_v string, and the beans for its
 * reply. Bean holds nine strings and an otherInfo object parsed into OtherInfoBean, whose four
 * strings come from the JSON object under that key. Both beans are plain field holders with a
 * getter and a setter per field, and no field is renamed, so JSON key names must match the field
 * names exactly.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class UserInfoDApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/userInfo_DDD";
    }

    /**
     * The only request input; it is null unless setIn_v is called.
     */
    private String in_v;

    public UserInfoDApi setIn_v(String in_v) {
        this.in_v = in_v;
        return this;
    }

    /**
     * Returns this UserInfoDApi, so setIn_v and setCacheMode can chain.
     */
    @Override
    public UserInfoDApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    /**
     * Every field except otherInfo is a String and stays null when its key is missing.
     */
    public static final class Bean implements Serializable {

        private String uid;
        private String ag;
        private String sex;
        private String desc;
        private String stit;
        private String msk;
        private String tit;
        private String ddd;
        private String username;
        /**
         * Filled from a nested JSON object. It is null when the reply has no otherInfo key, so
         * reading its fields needs a null check.
         */
        private OtherInfoBean otherInfo;

        public String getUid() {
            return uid;
        }

        public String getAg() {
            return ag;
        }

        public String getSex() {
            return sex;
        }

        public String getDesc() {
            return desc;
        }

        public String getStit() {
            return stit;
        }

        public String getMsk() {
            return msk;
        }

        public String getTit() {
            return tit;
        }

        public String getDdd() {
            return ddd;
        }

        public String getUsername() {
            return username;
        }

        public OtherInfoBean getOtherInfo() {
            return otherInfo;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setAg(String ag) {
            this.ag = ag;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setStit(String stit) {
            this.stit = stit;
        }

        public void setMsk(String msk) {
            this.msk = msk;
        }

        public void setTit(String tit) {
            this.tit = tit;
        }

        public void setDdd(String ddd) {
            this.ddd = ddd;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setOtherInfo(OtherInfoBean otherInfo) {
            this.otherInfo = otherInfo;
        }
    }

    /**
     * Four strings from the otherInfo object; each stays null when its key is absent.
     */
    public static final class OtherInfoBean implements Serializable{

        private String province;
        private String city;
        private String county;
        private String street;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCounty() {
            return county;
        }

        public String getStreet() {
            return street;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public void setStreet(String street) {
            this.street = street;
        }
    }
}
