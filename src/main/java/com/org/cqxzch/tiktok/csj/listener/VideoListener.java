/*
 * Callbacks for a reward video: a playback error, completion, close, and the reward verification
 * result with its amount, name and error details.
 */
package com.org.cqxzch.tiktok.csj.listener;

public interface VideoListener {

    void onVideoError();

    void onVideoComplete();

    void onAdClose();

    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

}
