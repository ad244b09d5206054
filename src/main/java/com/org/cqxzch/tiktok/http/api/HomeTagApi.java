/*
 * Describes the request to index/auth_index_total_two, which takes a keyword and a page, and the
 * three bean types for its reply. Bean is the top level: two int counters, a notice string array,
 * a list of TagBean entries and a paged list wrapper of ItemBean entries. TagBean and ItemBean
 * both map the JSON key class onto a _class field, since class cannot name a Java field. Setters
 * return this, so a request can be built in one chain before it is handed to the EasyHttp client.
 */
package com.org.cqxzch.tiktok.http.api;

import com.google.gson.annotations.SerializedName;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;
import com.org.cqxzch.tiktok.http.model.HttpListData;

import java.io.Serializable;
import java.util.ArrayList;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class HomeTagApi extends BaseApi implements IRequestApi {


    @Override
    public String getApi() {
        return "index/auth_index_total_two";
    }

    /**
     * keyword and page are the query inputs; keyword is null and page is 0 until their setters
     * run.
     */
    private String keyword;
    private int page;

    public HomeTagApi setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public HomeTagApi setPage(int page) {
        this.page = page;
        return this;
    }

    /**
     * Covariant override that returns HomeTagApi, so the chain keeps its type after the cache mode
     * is set.
     */
    @Override
    public HomeTagApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }
    /**
     * Top-level reply object. Gson matches JSON keys to field names as written; only _class in the
     * nested types is renamed by annotation.
     */
    public static final class Bean implements Serializable {

        /**
         * Paged block of ItemBean entries. Gson resolves the ItemBean type argument from this
         * field's declared generic type, so the element type must stay spelled out here.
         */
        private HttpListData.ListBean<ItemBean> alist;

        /**
         * all and today_all are plain ints, so a missing key leaves them at 0 rather than null.
         */
        private int all;
        private int today_all;
        /**
         * notice is read from a JSON array of strings; it stays null when the key is absent.
         */
        private String []notice;
        /**
         * cat holds the TagBean entries; Gson builds it as an ArrayList.
         */
        private ArrayList<TagBean>cat;

        public HttpListData.ListBean<ItemBean> getAlist() {
            return alist;
        }

        public int getAll() {
            return all;
        }

        public ArrayList<TagBean> getCat() {
            return cat;
        }

        public String[] getNotice() {
            return notice;
        }

        public int getToday_all() {
            return today_all;
        }

        public void setAlist(HttpListData.ListBean<ItemBean> alist) {
            this.alist = alist;
        }

        public void setAll(int all) {
            this.all = all;
        }

        public void setCat(ArrayList<TagBean> cat) {
            this.cat = cat;
        }

        public void setNotice(String[] notice) {
            this.notice = notice;
        }

        public void setToday_all(int today_all) {
            this.today_all = today_all;
        }
    }
    /**
     * One tag entry from the cat list: four strings plus the value of the class key.
     */
    public static final class TagBean implements Serializable {
        private String action;
        private String img;
        private String title;
        private String url;
        /**
         * class is a reserved word in Java, so the field is named _class and the annotations
         * carry the real key "class": HttpRename for requests, SerializedName for responses.
         */
        @HttpRename("class")
        @SerializedName("class")
        private String _class;
        public String getAction() {
            return action;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Returns the value of the JSON class key, not anything from Object.getClass.
         */
        public String get_class() {
            return _class;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void set_class(String _class) {
            this._class = _class;
        }
    }

    /**
     * One entry of the alist page. Every field is a String, including total_view_count and the
     * colour fields, so callers that need a number or a colour must parse it themselves.
     */
    public static final class ItemBean implements Serializable {

        /**
         * Stored as a String; Gson's String adapter also accepts a JSON number here and keeps its
         * text.
         */
        private String total_view_count;

        private String cid;
        private String share_pic;
        private String label_color;
        /**
         * change_to_vip_url, change_to_vip_btn and change_to_vip_title are three separate strings,
         * each read from its own key, with no link kept between them in this class.
         */
        private String change_to_vip_url;
        private String label_bg_color;
        private String wxurl;
        private String title;
        private String desc;
        private String change_to_vip_btn;
        private String id;
        private String uid;
        private String eid;
        private String today;
        private String change_to_vip_title;

        /**
         * ulist is a string array taken from a JSON array; it is null when the key is absent.
         */
        private String []ulist;
        private String status;
        private String label_str;
        /**
         * Same class-key mapping as TagBean._class. It is needed again because annotations apply
         * per field.
         */
        @HttpRename("class")
        @SerializedName("class")
        private String _class;


        public String getTotal_view_count() {
            return total_view_count;
        }

        public String getChange_to_vip_btn() {
            return change_to_vip_btn;
        }

        public String getChange_to_vip_title() {
            return change_to_vip_title;
        }

        public String getChange_to_vip_url() {
            return change_to_vip_url;
        }

        public String getCid() {
            return cid;
        }

        public String getDesc() {
            return desc;
        }

        public String getEid() {
            return eid;
        }

        public String getId() {
            return id;
        }

        public String getLabel_bg_color() {
            return label_bg_color;
        }

        public String getLabel_color() {
            return label_color;
        }

        public String getLabel_str() {
            return label_str;
        }

        public String getShare_pic() {
            return share_pic;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getToday() {
            return today;
        }

        public String getUid() {
            return uid;
        }

        public String[] getUlist() {
            return ulist;
        }

        public String getWxurl() {
            return wxurl;
        }

        public String get_class() {
            return _class;
        }

        public void setChange_to_vip_btn(String change_to_vip_btn) {
            this.change_to_vip_btn = change_to_vip_btn;
        }

        public void setChange_to_vip_title(String change_to_vip_title) {
            this.change_to_vip_title = change_to_vip_title;
        }

        public void setChange_to_vip_url(String change_to_vip_url) {
            this.change_to_vip_url = change_to_vip_url;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLabel_bg_color(String label_bg_color) {
            this.label_bg_color = label_bg_color;
        }

        public void setLabel_color(String label_color) {
            this.label_color = label_color;
        }

        public void setLabel_str(String label_str) {
            this.label_str = label_str;
        }

        public void setShare_pic(String share_pic) {
            this.share_pic = share_pic;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setToday(String today) {
            this.today = today;
        }

        public void setTotal_view_count(String total_view_count) {
            this.total_view_count = total_view_count;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUlist(String[] ulist) {
            this.ulist = ulist;
        }

        public void setWxurl(String wxurl) {
            this.wxurl = wxurl;
        }

        public void set_class(String _class) {
            this._class = _class;
        }
    }
}
