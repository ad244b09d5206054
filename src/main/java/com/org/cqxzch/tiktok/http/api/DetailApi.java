/*
 * Defines the "total/auth_total_detail_two" request, which carries one eid, and the nested classes
 * its reply fills. Bean holds totals as Strings, a titleData block and a daylist page. The daylist
 * is a ListBean whose items are ItemsBean groups, and each group lists UserList rows. A caller
 * reaches one row's name through
 * bean.getDaylist().getItems().get(i).getList().get(j).getInfo_name(), and any link in that chain
 * can be null. Every class here is Serializable with plain getters and setters.
 */
package com.org.cqxzch.tiktok.http.api;

import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.CacheMode;

import java.io.Serializable;
import java.util.List;

import com.org.cqxzch.tiktok.http.model.BaseApi;

public final class DetailApi extends BaseApi implements IRequestApi {
    /**
     * Only request parameter. It stays null unless setEid is called.
     */
    private String eid;

    public DetailApi setEid(String eid) {
        this.eid = eid;
        return this;
    }

    /**
     * Stores the mode in the inherited cacheMode field and returns this typed as DetailApi, so it
     * chains after setEid.
     */
    @Override
    public DetailApi setCacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return this;
    }

    @Override
    public String getApi() {
        return "total/auth_total_detail_two";
    }

    /**
     * Top of the reply. all_num, today_num and kaivip_status are Strings, so any comparison or sum
     * over them needs parsing first. daylist and titleData are separate objects and can each be
     * null on their own.
     */
    public static final class Bean implements Serializable {
        private String all_num;
        private ListBean daylist;
        private String kaivip_status;
        private TitleBean titleData;
        private String today_num;

        public String getAll_num() {
            return all_num;
        }

        public ListBean getDaylist() {
            return daylist;
        }

        public String getKaivip_status() {
            return kaivip_status;
        }

        public TitleBean getTitleData() {
            return titleData;
        }

        public String getToday_num() {
            return today_num;
        }

        public void setAll_num(String all_num) {
            this.all_num = all_num;
        }

        public void setDaylist(ListBean daylist) {
            this.daylist = daylist;
        }

        public void setKaivip_status(String kaivip_status) {
            this.kaivip_status = kaivip_status;
        }

        public void setTitleData(TitleBean titleData) {
            this.titleData = titleData;
        }

        public void setToday_num(String today_num) {
            this.today_num = today_num;
        }
    }

    /**
     * Paging block for the daylist. The int fields default to 0 when the reply omits them, so
     * totalPage == 0 cannot tell an empty result from a missing key. For example, with page 1 and
     * totalPage 3, more pages remain only if the caller asks for them with a later request.
     */
    public static final class ListBean implements Serializable {
        /**
         * Declared as the List interface, so Java serialization of the enclosing Bean works only
         * when the concrete list assigned here is itself Serializable, as java.util.ArrayList is.
         */
        private List<ItemsBean> items;
        /**
         * limit and pageSize are kept separately. Nothing in this class relates them to each other
         * or checks them against items.size().
         */
        private int limit;
        private int page;
        private int pageSize;
        private int totalPage;
        private int totalSize;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getLimit() {
            return limit;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }

        public void setTotalSize(int totalSize) {
            this.totalSize = totalSize;
        }
    }

    /**
     * Header data for the detail view: desc, share_url, thumb, title and url, all Strings that
     * stay null when absent.
     */
    public static final class TitleBean implements Serializable {
        private String desc;
        private String share_url;
        private String thumb;
        private String title;
        private String url;

        public String getDesc() {
            return desc;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * One row inside an ItemsBean list. It sits one level below ItemsBean even though it is
     * declared first, which declaration order in Java allows. Every field, including the ones
     * ending in _str and the times, is a String, so formatting or date parsing is left to the
     * caller.
     */
    public static final class UserList implements Serializable {

        private String create_time;
        private String index_ymd;
        private String info_headimg;
        private String info_name;
        private String total_jindu_str;
        private String total_view_count_str;
        private String total_view_time_str;
        private String uid;
        private String update_time;
        private String vtime_str;

        public String getCreate_time() {
            return create_time;
        }

        public String getIndex_ymd() {
            return index_ymd;
        }

        public String getInfo_headimg() {
            return info_headimg;
        }

        public String getInfo_name() {
            return info_name;
        }

        public String getTotal_jindu_str() {
            return total_jindu_str;
        }

        public String getTotal_view_count_str() {
            return total_view_count_str;
        }

        public String getTotal_view_time_str() {
            return total_view_time_str;
        }

        public String getUid() {
            return uid;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public String getVtime_str() {
            return vtime_str;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setIndex_ymd(String index_ymd) {
            this.index_ymd = index_ymd;
        }

        public void setInfo_headimg(String info_headimg) {
            this.info_headimg = info_headimg;
        }

        public void setInfo_name(String info_name) {
            this.info_name = info_name;
        }

        public void setTotal_jindu_str(String total_jindu_str) {
            this.total_jindu_str = total_jindu_str;
        }

        public void setTotal_view_count_str(String total_view_count_str) {
            this.total_view_count_str = total_view_count_str;
        }

        public void setTotal_view_time_str(String total_view_time_str) {
            this.total_view_time_str = total_view_time_str;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public void setVtime_str(String vtime_str) {
            this.vtime_str = vtime_str;
        }
    }
    /**
     * One group of the daylist. It pairs a count and a time_str with the UserList rows under it.
     * count is a String, and nothing here checks it against list.size().
     */
    public static final class ItemsBean implements Serializable {
        private String count;
        /**
         * Declared as the List interface, like ListBean.items. The enclosing Bean serializes only
         * if the assigned list implementation is Serializable.
         */
        private List<UserList> list;
        private String time_str;

        public String getCount() {
            return count;
        }

        public List<UserList> getList() {
            return list;
        }

        public String getTime_str() {
            return time_str;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setList(List<UserList> list) {
            this.list = list;
        }

        public void setTime_str(String time_str) {
            this.time_str = time_str;
        }
    }

}
