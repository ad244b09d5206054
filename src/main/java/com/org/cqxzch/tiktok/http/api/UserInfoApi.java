/*
 * Describes the parameterless request to user/auth_userinfo and the nested types for its reply.
 * Bean is the top level: several strings, an int vip_status, and two nested objects. ext is an
 * ExtBean with two strings, and course is a CourseBean with five strings. Gson fills each nested
 * object from the JSON object under its key and leaves it null when that key is missing.
 * setCacheMode returns this for chaining.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class UserInfoApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "user/auth_userinfo";
    }


    @Override
    public UserInfoApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {

        /**
         * vip_status is an int and defaults to 0 when absent. vip_expire_time below is a String
         * here, unlike VipAddApi, where the same key is a long.
         */
        private int vip_status;
        private String wx_sex;
        private String wx_headimg;
        private String zx_desc;
        private String uid;
        /**
         * Nested object; Gson builds an ExtBean from the JSON object under ext, or leaves it null
         * if that key is missing or null.
         */
        private ExtBean ext;
        private String vip_expire_time;
        private String wx_name;
        /**
         * Nested CourseBean; Bean.course and CourseBean.course are different fields at different
         * JSON depths.
         */
        private CourseBean course;

        /**
         * Returns the nested object, which may be null, so check it before reading its fields.
         */
        public CourseBean getCourse() {
            return course;
        }

        public ExtBean getExt() {
            return ext;
        }

        public String getUid() {
            return uid;
        }

        public String getVip_expire_time() {
            return vip_expire_time;
        }

        public int getVip_status() {
            return vip_status;
        }

        public String getWx_headimg() {
            return wx_headimg;
        }

        public String getWx_name() {
            return wx_name;
        }

        public String getWx_sex() {
            return wx_sex;
        }

        public String getZx_desc() {
            return zx_desc;
        }

        public void setCourse(CourseBean course) {
            this.course = course;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setVip_expire_time(String vip_expire_time) {
            this.vip_expire_time = vip_expire_time;
        }

        public void setVip_status(int vip_status) {
            this.vip_status = vip_status;
        }

        public void setWx_headimg(String wx_headimg) {
            this.wx_headimg = wx_headimg;
        }

        public void setWx_name(String wx_name) {
            this.wx_name = wx_name;
        }

        public void setWx_sex(String wx_sex) {
            this.wx_sex = wx_sex;
        }

        public void setZx_desc(String zx_desc) {
            this.zx_desc = zx_desc;
        }


    }

    /**
     * Five strings read from the course object. Its own course field is the inner key, one level
     * below Bean.course.
     */
    public static final class CourseBean implements Serializable {
        private String vipxieyi;
        private String course;
        private String xieyi;
        private String yinsi;
        private String zaixiankefu;

        public String getCourse() {
            return course;
        }

        public String getVipxieyi() {
            return vipxieyi;
        }

        public String getXieyi() {
            return xieyi;
        }

        public String getYinsi() {
            return yinsi;
        }

        public String getZaixiankefu() {
            return zaixiankefu;
        }

        public void setCourse(String course) {
            this.course = course;
        }

        public void setVipxieyi(String vipxieyi) {
            this.vipxieyi = vipxieyi;
        }

        public void setXieyi(String xieyi) {
            this.xieyi = xieyi;
        }

        public void setYinsi(String yinsi) {
            this.yinsi = yinsi;
        }

        public void setZaixiankefu(String zaixiankefu) {
            this.zaixiankefu = zaixiankefu;
        }
    }

    /**
     * Two strings read from the ext object of the reply.
     */
    public static final class ExtBean implements Serializable {
        private String jb1;
        private String jb2;

        public String getJb1() {
            return jb1;
        }

        public String getJb2() {
            return jb2;
        }

        public void setJb1(String jb1) {
            this.jb1 = jb1;
        }

        public void setJb2(String jb2) {
            this.jb2 = jb2;
        }
    }

}
