/*
 * Defines the "friend/auth_list" request, whose only parameter is a page number, and the Bean that
 * describes the reply. setPage and setCacheMode both return this, so a page request can be built
 * in one chained expression. Bean keeps every value as a String with a plain getter and setter.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AuthListApi extends BaseApi implements IRequestApi {

    /**
     * Primitive int, so it is 0 until setPage is called and can never be null. A request built
     * without setPage therefore asks for page 0.
     */
    private int page;

    public AuthListApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Stores the mode in the inherited cacheMode field and returns this typed as AuthListApi.
     */
    @Override
    public AuthListApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "friend/auth_list";
    }

    /**
     * Reply holder, Serializable so it can be written whole through Java serialization. fs_num and
     * isgz are Strings like every other field, so any numeric or yes-or-no reading of them is done
     * by the caller. Keys the reply omits leave their fields null.
     */
    public static final class Bean implements Serializable {
        private String dy_head_img;
        private String dy_name;
        private String dy_photo_protocol;
        private String dy_user_protocol;
        private String fs_num;
        private String isgz;
        private String isself;
        private String photo_url;
        private String tid;
        private String uid;

        public String getDy_head_img() {
            return dy_head_img;
        }

        public String getDy_name() {
            return dy_name;
        }

        public String getDy_photo_protocol() {
            return dy_photo_protocol;
        }

        public String getDy_user_protocol() {
            return dy_user_protocol;
        }

        public String getFs_num() {
            return fs_num;
        }

        public String getIsgz() {
            return isgz;
        }

        public String getIsself() {
            return isself;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getTid() {
            return tid;
        }

        public String getUid() {
            return uid;
        }

        public void setDy_head_img(String dy_head_img) {
            this.dy_head_img = dy_head_img;
        }

        public void setDy_name(String dy_name) {
            this.dy_name = dy_name;
        }

        public void setDy_photo_protocol(String dy_photo_protocol) {
            this.dy_photo_protocol = dy_photo_protocol;
        }

        public void setDy_user_protocol(String dy_user_protocol) {
            this.dy_user_protocol = dy_user_protocol;
        }

        public void setFs_num(String fs_num) {
            this.fs_num = fs_num;
        }

        public void setIsgz(String isgz) {
            this.isgz = isgz;
        }

        public void setIsself(String isself) {
            this.isself = isself;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
