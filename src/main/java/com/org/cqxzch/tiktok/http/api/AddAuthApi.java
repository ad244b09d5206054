/*
 * Describes the "friend/auth_add" request and the shape of its reply. The request object declares
 * no parameters of its own, so it carries only what BaseApi supplies plus the cache mode chosen
 * through setCacheMode. Bean holds the reply. Every value in Bean is a String with a plain getter
 * and setter, and any value the reply leaves out stays null.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AddAuthApi extends BaseApi implements IRequestApi {

    /**
     * Writes the mode into the inherited cacheMode field and returns this typed as AddAuthApi, so
     * a caller can keep chaining calls on the concrete type without a cast.
     */
    @Override
    public AddAuthApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    /**
     * Relative path the HTTP client resolves against its configured base address. Changing it
     * sends the request to a different endpoint.
     */
    @Override
    public String getApi() {
        return "friend/auth_add";
    }

    /**
     * Reply holder. It is Serializable, so it can be written whole through Java serialization.
     * Because status and isself are Strings rather than numbers or booleans, callers compare text
     * and must allow for null when a key is missing.
     */
    public static final class Bean implements Serializable {
        private String dy_head_img;
        private String dy_name;
        private String dy_photo_protocol;
        private String isself;
        private String photo_thumb;
        private String photo_title;
        private String photo_url;
        private String status;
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

        public String getIsself() {
            return isself;
        }

        public String getPhoto_thumb() {
            return photo_thumb;
        }

        public String getPhoto_title() {
            return photo_title;
        }

        public String getPhoto_url() {
            return photo_url;
        }

        public String getStatus() {
            return status;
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

        public void setIsself(String isself) {
            this.isself = isself;
        }

        public void setPhoto_thumb(String photo_thumb) {
            this.photo_thumb = photo_thumb;
        }

        public void setPhoto_title(String photo_title) {
            this.photo_title = photo_title;
        }

        public void setPhoto_url(String photo_url) {
            this.photo_url = photo_url;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
