/*
 * Wraps each server reply with a status code, its message and a typed payload; the two checks
 * below sort the code into success or token failure.
 */
package com.org.cqxzch.tiktok.http.model;

public class HttpData<T> {

    /** 服务器返回的状态码 */
    private int code;
    /** 服务器返回的消息 */
    private String code_str;
    /** 服务器返回的数据 */
    private T data;

    public int getCode() {
        return code;
    }

    public String getCode_str() {
        return code_str;
    }

    public T getData() {
        return data;
    }

    /**
     * Any other code, 0 included, makes both checks false.
     */
    public boolean isRequestSucceed() {
        return code == 1 || code == 230 || code == 250||code == 100;
    }

    public boolean isTokenFailure() {
        // 表示没有登录或 Token 过期
        return code==403;
    }
}
