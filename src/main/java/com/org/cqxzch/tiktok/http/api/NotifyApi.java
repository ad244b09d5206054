/*
 * Describes the paged request to article/auth_msg_list, which sends page and pageSize, and a Bean
 * for message data in its reply. Bean mixes string fields with two ints. mid defaults to 0, while
 * room_id defaults to -1, so a reply without that key leaves -1 rather than 0. Request setters
 * return this for chaining.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class NotifyApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "article/auth_msg_list";
    }


    /**
     * Page index sent with the request; it is 0 if setPage is never called.
     */
    private int page;

    public NotifyApi setPage(int page) {
        this.page = page;
        return this;
    }

    private int pageSize;

    public NotifyApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }
    @Override
    public NotifyApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {
        private String status;

        private String desc;

        private String tuid;
        private String aid;

        /**
         * cisvip is a String here, so whatever form the reply sends is kept as text.
         */
        private String cisvip;
        private String create_time;
        /**
         * mid is an int, so a missing key leaves it at 0.
         */
        private int mid;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        private String vuid;
        private String title;
        /**
         * Initialised to -1. Gson calls the implicit no-arg constructor, so this value survives
         * when the reply omits room_id.
         */
        private int room_id = -1;

        public int getRoom_id() {
            return room_id;
        }

        public void setRoom_id(int room_id) {
            this.room_id = room_id;
        }

        public String getDesc() {
            return desc;
        }

        public String getVuid() {
            return vuid;
        }

        public String getTuid() {
            return tuid;
        }

        public int getMid() {
            return mid;
        }

        public String getAid() {
            return aid;
        }

        public String getCisvip() {
            return cisvip;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getTitle() {
            return title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setTuid(String tuid) {
            this.tuid = tuid;
        }

        public void setVuid(String vuid) {
            this.vuid = vuid;
        }

        public void setMid(int mid) {
            this.mid = mid;
        }

        public void setCisvip(String cisvip) {
            this.cisvip = cisvip;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
