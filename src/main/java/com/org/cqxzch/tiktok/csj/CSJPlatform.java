/*
 * Loads and shows three kinds of ads through TTAdSdk for an AppActivity: a splash ad put into a
 * given container, a full-screen video and a reward video. Each show method first checks that the
 * SDK is ready, sending code -111111 to the load listener if not. It then asks for permissions and
 * builds an AdSlot from one of the static code IDs. SDK callbacks go to the caller's load listener
 * (load error, loaded ad) and to its video listener (close, complete, skip, reward), and each
 * loaded ad object is stored in a field of the activity. Both video methods show their ad as soon
 * as it loads.
 */
package com.org.cqxzch.tiktok.csj;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.csj.listener.FullLoadListener;
import com.org.cqxzch.tiktok.csj.listener.FullVideoListener;
import com.org.cqxzch.tiktok.csj.listener.LoadListener;
import com.org.cqxzch.tiktok.csj.listener.OpenLoadListener;
import com.org.cqxzch.tiktok.csj.listener.OpenVideoListener;
import com.org.cqxzch.tiktok.csj.listener.VideoListener;

import log.Logger;

public class CSJPlatform {

    /**
     * Public mutable slot code IDs, so any caller can change which slot later loads use. kaiping
     * feeds showOpen, jili feeds showVideoNotCancel and quanping feeds showVideo; pengyouqan is
     * not read in this class.
     */
    public static String kaiping = "887701806";
    public static String jili = "947945590";
    public static String quanping = "947945540";
    public static String pengyouqan = "947945580";


    public CSJPlatform() {
    }

    /**
     * openLoadListener is optional, but openVideoListener is called without a null check. A load
     * or render failure reaches only openLoadListener, so the caller must treat loadError as the
     * end of the splash too.
     */
    public void showOpen(AppActivity activity, FrameLayout mSplashContainer, OpenLoadListener openLoadListener, OpenVideoListener openVideoListener) {
        if (!TTAdSdk.isSdkReady()) {
            Logger.tag("穿山甲").debug("!isInitSuccess");
            if (openLoadListener != null) {
                openLoadListener.loadError(-111111, "!isInitSuccess");
            }
            return;
        }
        // Runs before the container check, so permissions are requested even when no splash is
        // loaded.
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        // With no container or a finishing activity, the caller is told the ad closed, so its flow
        // goes on without loading anything.
        if (mSplashContainer == null || activity.isFinishing()) {
            openVideoListener.onAdClose();
            return;
        }
        // The last argument to loadSplashAd is a 5000 ms timeout; the slot asks for 1080x1920
        // images and marks the request as a preload.
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadSplashAd(new AdSlot.Builder()
                                .setCodeId(kaiping)
                                .setImageAcceptedSize(1080, 1920)
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .build(),
                        new TTAdNative.CSJSplashAdListener() {

                            @Override
                            public void onSplashRenderSuccess(CSJSplashAd mCsjSplashAd) {
                                Logger.tag("穿山甲").debug("onSplashRenderSuccess:");
                                // Showing happens here rather than on load success. A null ad ends
                                // the splash at once through onAdClose.
                                if (mCsjSplashAd == null) {
                                    openVideoListener.onAdClose();
                                    return;
                                }
                                View view = mCsjSplashAd.getSplashView();
                                // The view goes into the container only when it exists and the
                                // activity is still alive; otherwise the else branch reports close
                                // so the caller does not wait.
                                if (view != null && mSplashContainer != null && !activity.isFinishing()) {
                                    mSplashContainer.setVisibility(View.VISIBLE);
                                    // Clearing first leaves exactly one splash view in the
                                    // container.
                                    mSplashContainer.removeAllViews();
                                    mSplashContainer.addView(view);
                                    mCsjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                                        @Override
                                        public void onSplashAdShow(CSJSplashAd ad) {
                                            Logger.tag("穿山甲").debug("onSplashAdShow:");
                                        }

                                        @Override
                                        public void onSplashAdClick(CSJSplashAd ad) {
                                            Logger.tag("穿山甲").debug("onSplashAdClick:");
                                            // A click also reports close so the caller moves on;
                                            // if the SDK then sends onSplashAdClose as well,
                                            // onAdClose runs a second time.
                                            openVideoListener.onAdClose();
                                        }

                                        @Override
                                        public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                                            // closeType only picks the log text (1, 2 and 3 have
                                            // labels, any other value logs an empty type); every
                                            // close reaches onAdClose.
                                            String type = "";
                                            if (closeType == 1) {
                                                type = "开屏广告点击跳过";
                                            } else if (closeType == 2) {
                                                type = "开屏广告点击倒计时结束";
                                            } else if (closeType == 3) {
                                                type = "点击跳转";
                                            }
                                            Logger.tag("穿山甲").debug("onSplashAdClose:" + type);
                                            openVideoListener.onAdClose();
                                        }
                                    });
                                } else {
                                    openVideoListener.onAdClose();
                                }
                                // Stored in both branches, even when the view was not shown.
                                activity.mCsjSplashAd = mCsjSplashAd;
                            }


                            @Override
                            public void onSplashLoadSuccess(CSJSplashAd mCsjSplashAd) {
                                Logger.tag("穿山甲").debug("onSplashLoadSuccess:");
                                // Only keeps the ad object; nothing is shown until
                                // onSplashRenderSuccess.
                                activity.mCsjSplashAd = mCsjSplashAd;
                            }


                            @Override
                            public void onSplashLoadFail(CSJAdError error) {
                                Logger.tag("穿山甲").debug("onSplashLoadFail:code=" + error.getCode() + "\tmessage=" + error.getMsg());
                                // The SDK's code and message are passed through unchanged.
                                if (openLoadListener != null) openLoadListener.loadError(error.getCode(), error.getMsg());
                            }

                            @Override
                            public void onSplashRenderFail(CSJSplashAd mCsjSplashAd, CSJAdError error) {
                                Logger.tag("穿山甲").debug("onSplashRenderFail:code=" + error.getCode() + "\tmessage=" + error.getMsg());
                                if (openLoadListener != null) openLoadListener.loadError(error.getCode(), error.getMsg());
                                // The ad is kept on the activity even though rendering failed.
                                activity.mCsjSplashAd = mCsjSplashAd;
                            }
                        }, 5000);
    }


    /**
     * fullLoadListener is optional, but fullVideoListener is used without a null check once the ad
     * loads. The slot asks for a vertical 500x500 express view with deep links, as a preload.
     */
    public void showVideo(AppActivity activity, FullLoadListener fullLoadListener, FullVideoListener fullVideoListener) {
        if (!TTAdSdk.isSdkReady()) {
            Logger.tag("穿山甲").debug("!isInitSuccess");
            if (fullLoadListener != null) {
                fullLoadListener.loadError(-111111, "!isInitSuccess");
            }
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadFullScreenVideoAd(new AdSlot.Builder()
                                .setCodeId(quanping)
                                .setExpressViewAcceptedSize(500, 500)
                                .setSupportDeepLink(true)
                                .setOrientation(TTAdConstant.VERTICAL)
                                .setAdLoadType(TTAdLoadType.PRELOAD)
                                .build(),
                        new TTAdNative.FullScreenVideoAdListener() {

                            @MainThread
                            @Override
                            public void onError(int code, String message) {
                                // Load errors go only to the optional load listener;
                                // fullVideoListener is not told.
                                if (fullLoadListener != null) fullLoadListener.loadError(code, message);
                            }

                            @Override
                            public void onFullScreenVideoCached() {
                                Logger.tag("穿山甲").debug("onFullScreenVideoCached");
                            }

                            @Override
                            public void onFullScreenVideoCached(TTFullScreenVideoAd mTTFullScreenVideoAd) {
                                Logger.tag("穿山甲").debug("onFullScreenVideoCached2");
                                // Both this cached callback and onFullScreenVideoAdLoad write the
                                // activity field, so it holds whichever ad object arrived last.
                                activity.mTTFullScreenVideoAd = mTTFullScreenVideoAd;
                            }

                            @Override
                            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd mTTFullScreenVideoAd) {
                                // The caller gets the ad before the interaction listener is
                                // attached and the ad is shown.
                                if (fullLoadListener != null) fullLoadListener.loadOk(mTTFullScreenVideoAd);
                                // The listener is set before showFullScreenVideoAd so that the
                                // show, close, complete and skip events of this playback reach it.
                                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                                    @Override
                                    public void onAdShow() {
                                        Logger.tag("穿山甲").debug("onAdShow");
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        Logger.tag("穿山甲").debug("onAdVideoBarClick");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        Logger.tag("穿山甲").debug("onAdClose");
                                        fullVideoListener.onAdClose();
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        Logger.tag("穿山甲").debug("onVideoComplete");
                                        fullVideoListener.onVideoComplete();
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        Logger.tag("穿山甲").debug("onSkippedVideo");
                                        fullVideoListener.onSkippedVideo();
                                    }
                                });
                                // Shown at once on load with the GAME_GIFT_BONUS scene and the
                                // scene name "scenes_test".
                                mTTFullScreenVideoAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, "scenes_test");
                                activity.mTTFullScreenVideoAd = mTTFullScreenVideoAd;
                            }
                        });
    }


    /**
     * loadListener is optional, but videoListener is called without a null check. userid goes into
     * the slot, together with the fixed extra "media_extra".
     */
    public void showVideoNotCancel(AppActivity activity, String userid, LoadListener loadListener, VideoListener videoListener) {
        if (!TTAdSdk.isSdkReady()) {
            Logger.tag("穿山甲").debug("!isInitSuccess");
            if (loadListener != null) {
                loadListener.loadError(-111111, "!isInitSuccess");
            }
            return;
        }
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
        // When the activity is finishing, no ad is loaded. A dialog shows for 2000 ms, then
        // videoListener gets onRewardVerify(true, 0, "", 0, "") and onAdClose, the same path the
        // caller sees after a verified reward.
        if (activity.isFinishing()) {
            activity.showDialog();
            activity.postDelayed(() -> {
                activity.hideDialog();
                videoListener.onRewardVerify(true, 0, "", 0, "");
                videoListener.onAdClose();
            }, 2000);
            return;
        }
        TTAdSdk.getAdManager()
                .createAdNative(activity)
                .loadRewardVideoAd(new AdSlot.Builder()
                                .setCodeId(jili)
                                .setUserID(userid)//用户id
                                .setMediaExtra("media_extra")//附加参数
                                .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                                .setAdLoadType(TTAdLoadType.PRELOAD)//标注此次广告请求为预加载
                                .build(),
                        new TTAdNative.RewardVideoAdListener() {

                            @Override
                            public void onRewardVideoCached() {
                                Logger.tag("穿山甲").debug("onRewardVideoCached");
                            }

                            @Override
                            public void onRewardVideoCached(TTRewardVideoAd mTTRewardVideoAd) {
                                Logger.tag("穿山甲").debug("onRewardVideoCached2");
                                // As in showVideo, this and onRewardVideoAdLoad both write the
                                // activity field, so the latest ad object wins.
                                activity.mTTRewardVideoAd = mTTRewardVideoAd;
                            }

                            @MainThread
                            @Override
                            public void onError(int code, String message) {
                                // The error goes to the optional load listener, and the log line
                                // includes the jili code ID to tie the failure to its slot.
                                if (loadListener != null) loadListener.loadError(code, message);
                                Logger.tag("穿山甲").debug("onError(code:%s,message:%s)CSJPlatform.jili:%s", code, message, CSJPlatform.jili);
                            }

                            @Override
                            public void onRewardVideoAdLoad(TTRewardVideoAd mTTRewardVideoAd) {
                                // The caller gets the ad before the interaction listener is
                                // attached and the ad is shown.
                                if (loadListener != null) loadListener.loadOk(mTTRewardVideoAd);
                                mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                                    @Override
                                    public void onAdShow() {
                                        Logger.tag("穿山甲").debug("onAdShow");
                                    }

                                    @Override
                                    public void onAdVideoBarClick() {
                                        Logger.tag("穿山甲").debug("onAdVideoBarClick");
                                    }

                                    @Override
                                    public void onAdClose() {
                                        Logger.tag("穿山甲").debug("onAdClose");
                                        videoListener.onAdClose();
                                    }

                                    @Override
                                    public void onVideoComplete() {
                                        Logger.tag("穿山甲").debug("onVideoComplete");
                                        videoListener.onVideoComplete();
                                    }

                                    @Override
                                    public void onVideoError() {
                                        Logger.tag("穿山甲").debug("onVideoError");
                                        // Playback errors reach the caller here, while load errors
                                        // reach it only through loadListener.
                                        videoListener.onVideoError();
                                    }

                                    /**
                                     * 奖励验证回调，rewardVerify：是否有效，
                                     * rewardAmount：奖励数量，rewardName：奖励名称,
                                     * errorCode:错误码
                                     */
                                    @Override
                                    public void onRewardVerify(boolean rewardVerify,
                                                               int rewardAmount,
                                                               String rewardName,
                                                               int errorCode,
                                                               String errorMsg) {
                                        // The caller is told before the log line is built, passing
                                        // the SDK values unchanged.
                                        videoListener.onRewardVerify(rewardVerify, rewardAmount, rewardName, errorCode, errorMsg);
                                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                                        Logger.tag("穿山甲").debug(logString);
                                    }

                                    @Override
                                    public void onSkippedVideo() {
                                        // Only logged, unlike showVideo, so videoListener never
                                        // hears of a skip in a reward video.
                                        Logger.tag("穿山甲").debug("onSkippedVideo");
                                    }

                                    /**
                                     * 奖励发放回调，只记录奖励信息；奖励无效时记录服务端错误
                                     */
                                    @Override
                                    public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraMap) {
                                        // videoListener hears nothing from this callback, so the
                                        // caller's reward handling depends on onRewardVerify
                                        // alone.
                                        RewardBundleModel rewardBundleModel = new RewardBundleModel(extraMap);
                                        String logString = "Callback --> rewardVideoAd has onRewardArrived "
                                                + "\n奖励是否有效：" + isRewardValid
                                                + "\n奖励类型：" + rewardType
                                                + "\n奖励名称：" + rewardBundleModel.getRewardName()
                                                + "\n奖励数量：" + rewardBundleModel.getRewardAmount()
                                                + "\n建议奖励百分比：" + rewardBundleModel.getRewardPropose();
                                        Logger.tag("穿山甲").debug(logString);
                                        if (!isRewardValid) {
                                            String msg = "发送奖励失败 code：" + rewardBundleModel.getServerErrorCode()
                                                    + "\n msg：" + rewardBundleModel.getServerErrorMsg();
                                            Logger.tag("穿山甲").debug(msg);
                                        }
                                    }
                                });
                                // Shown at once on load with the CUSTOMIZE_SCENES scene and the
                                // scene name "scenes_test"; the activity field is then set to this
                                // ad.
                                mTTRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                                activity.mTTRewardVideoAd = mTTRewardVideoAd;
                            }
                        });
    }

}
