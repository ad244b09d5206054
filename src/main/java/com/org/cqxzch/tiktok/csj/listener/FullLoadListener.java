/*
 * Reports the outcome of loading a full-screen video ad: the ad on success, otherwise an error
 * code and message.
 */
package com.org.cqxzch.tiktok.csj.listener;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public interface FullLoadListener {
    void loadOk(TTFullScreenVideoAd ad);

    void loadError(int code, String message);
}
