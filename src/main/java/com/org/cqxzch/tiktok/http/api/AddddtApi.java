/*
 * Builds the "marketing/auth_addddt" request from three fields, content, fromc and pic, and
 * defines Bean for the reply. Each request setter returns this, so a caller can write new
 * AddddtApi().setContent(text).setPic(map) in one expression. fromc starts as "2", so a request
 * built without setFromc still carries that value. Bean holds the reply, mostly as Strings plus
 * one images array.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;
import java.util.Map;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class AddddtApi extends BaseApi implements IRequestApi {
    private String content;
    /**
     * Default value sent when setFromc is never called. Calling setFromc(null) replaces it with
     * null rather than restoring "2".
     */
    private String fromc = "2";
    /**
     * Holds the caller's own map reference, not a copy. Entries the caller adds or removes after
     * setPic and before sending are therefore part of the request.
     */
    private Map<String, String> pic;

    public String getContent() {
        return content;
    }

    public String getFromc() {
        return fromc;
    }

    public Map<String, String> getPic() {
        return pic;
    }

    /**
     * Returns this rather than void so that the three request setters and setCacheMode can be
     * chained in any order.
     */
    public AddddtApi setContent(String content) {
        this.content = content;
        return this;
    }

    public AddddtApi setFromc(String fromc) {
        this.fromc = fromc;
        return this;
    }

    public AddddtApi setPic(Map<String, String> pic) {
        this.pic = pic;
        return this;
    }

    /**
     * Stores the mode in the inherited cacheMode field and returns this as AddddtApi, which keeps
     * chained calls typed to this class.
     */
    @Override
    public AddddtApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "marketing/auth_addddt";
    }

    /**
     * Reply holder, Serializable so it can be written whole through Java serialization. Every
     * field except images is a String, and fields the reply omits stay null.
     */
    public static final class Bean implements Serializable {
        private String aid;
        private String content;
        private String createTime;
        private String desc;
        private String header;
        /**
         * The only array in Bean. It is null when the reply has no images, so read its length only
         * after a null check.
         */
        private String[] images;
        private String name;
        private String selected_index;
        private String share_pic;
        private String shareurl;
        private String title;

        public String getAid() {
            return aid;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDesc() {
            return desc;
        }

        public String getHeader() {
            return header;
        }

        public String[] getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public String getSelected_index() {
            return selected_index;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getTitle() {
            return title;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setImages(String[] images) {
            this.images = images;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSelected_index(String selected_index) {
            this.selected_index = selected_index;
        }

        public void setShare_pic(String share_pic) {
            this.share_pic = share_pic;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
