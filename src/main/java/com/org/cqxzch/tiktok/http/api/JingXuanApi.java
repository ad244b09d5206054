/*
 * Describes the paged request to index/jingxuan, which sends page, pageSize and tx_wrnm, together
 * with a Bean for record data from its reply. Bean holds thirteen JSON-mapped fields: twelve
 * strings and an images array. It also has a public index field with no setter, which is given
 * only by the one-argument constructor or by direct assignment. Setters on the request return
 * this, so they chain with setCacheMode.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class JingXuanApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "index/jingxuan";
    }


    /**
     * page and pageSize default to 0 when their setters are not called.
     */
    private int page;

    public JingXuanApi setPage(int page) {
        this.page = page;
        return this;
    }
private int pageSize;

    public JingXuanApi setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }


    /**
     * tx_wrnm is null unless setTx_wrnm is called.
     */
    private String tx_wrnm;

    public JingXuanApi setTx_wrnm(String tx_wrnm) {
        this.tx_wrnm = tx_wrnm;
        return this;
    }
    @Override
    public JingXuanApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    public static final class Bean implements Serializable {

        private String shareurl;
        private String aid;
        private String header;
        private String title;
        private String desc;
        private String uid;
        private String content;
        /**
         * create_time and createTime are two separate fields read from two different JSON keys,
         * each with its own getter and setter.
         */
        private String create_time;
        private String createTime;
        private String status;
        private String name;
        private String share_pic;
        /**
         * images comes from a JSON string array and is null when absent.
         */
        private String[] images;

        /**
         * The no-arg constructor leaves index at -1. Gson uses this constructor when parsing, so
         * parsed beans keep -1 unless the JSON has an index key.
         */
        public Bean() {
        }

        /**
         * Builds a bean whose only set value is index; all JSON fields stay null.
         */
        public Bean(long index) {
            this.index = index;
        }

        public String getShareurl() {
            return shareurl;
        }

        public String getAid() {
            return aid;
        }

        public String getHeader() {
            return header;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getUid() {
            return uid;
        }

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getShare_pic() {
            return share_pic;
        }

        /**
         * Public and initialised to -1, which marks a bean that got no index from the constructor
         * or from the JSON.
         */
        public long index = -1;

        public String[] getImages() {
            return images;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setAid(String aid) {
            this.aid = aid;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShare_pic(String share_pic) {
            this.share_pic = share_pic;
        }

        public void setImages(String[] images) {
            this.images = images;
        }
    }
}
