/*
 * Same paging shape as HttpListData, read from the msg_list key instead of list.
 */
package com.org.cqxzch.tiktok.http.model;

/**
 * 消息分页列表：{"msg_list":{"items":[...],"page":1,"pageSize":100,"totalPage":1,"totalSize":2}}
 */
public class HttpMsgListData<T> {

    private ListBean<T> msg_list;

    public ListBean<T> getMsg_list() {
        return msg_list;
    }

    public static class ListBean<K> extends HttpListData.ListBean<K> {
    }
}
