/*
 * One callback that reports only a failed load, with its error code and message.
 */
package com.org.cqxzch.tiktok.csj.listener;

public interface OpenLoadListener {

    void loadError(int code, String message);

}
