/*
 * Callbacks for a full-screen video that is skipped, closed, or played to the end.
 */
package com.org.cqxzch.tiktok.csj.listener;

public interface FullVideoListener {

    void onSkippedVideo();

    void onAdClose();

    void onVideoComplete();

}
