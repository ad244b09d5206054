/*
 * Reports the outcome of loading a reward video ad: the ad on success, otherwise an error code and
 * message.
 */
package com.org.cqxzch.tiktok.csj.listener;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public interface LoadListener {
    void loadOk(TTRewardVideoAd ad);

    void loadError(int code, String message);
}
