/*
 * Wraps one page of a list reply. ListBean carries the items and the paging numbers, and
 * HttpMsgListData reuses ListBean under another key.
 */
package com.org.cqxzch.tiktok.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分页列表：{"list":{"items":[...],"page":1,"pageSize":10,"totalPage":2,"totalSize":12}}
 */
public class HttpListData<T> {

    private ListBean<T> list;

    public ListBean<T> getList() {
        return list;
    }

    public static class ListBean<K> implements Serializable {

        private List<K> items;
        private int page;
        private int pageSize;
        private int totalPage;
        private int totalSize;

        public List<K> getItems() {
            return items;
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

        public boolean isLastPage() {
            // Example: page 2 of totalPage 2 gives true, and page 1 of 2 gives false. A reply with
            // totalPage 0 also counts as the last page.
            return totalPage <= page;
        }
    }
}
