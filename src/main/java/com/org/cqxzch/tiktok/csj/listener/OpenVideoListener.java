/*
 * One callback for the close event, implemented wherever the caller must react once the ad goes
 * away.
 */
package com.org.cqxzch.tiktok.csj.listener;

public interface OpenVideoListener {
    // 开屏广告关闭
    void onAdClose();
}
