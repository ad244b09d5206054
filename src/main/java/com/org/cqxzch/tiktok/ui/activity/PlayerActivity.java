/*
 * Plays the tutorial video given in the "url" extra, with the title bar shown and gestures on, and
 * finishes at once when the extra is missing or empty. When playback ends, it rewinds to 0 and
 * asks whether to watch again: confirm replays, and return sets RESULT_OK and finishes. The
 * player's back control goes through onBackPressed, which sets no result.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.widget.PlayerView;

import log.Logger;

import app.dialog.MessageDialog;

/**
 * 播放
 */
public class PlayerActivity extends AppActivity {
    private PlayerView mPlayerView;

    @Override
    public void finish() {
        EasyHttp.cancel(getClass().getSimpleName());

        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_activity;
    }

    @Override
    public void initData() {
        String url = getStringExtra("url");
        // Closing here, before any player setup, keeps the player from being started with no
        // source.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        mPlayerView.setVideoSource(url);
        mPlayerView.setVideoTitle("教程");
        mPlayerView.topLayoutShow = true;
        mPlayerView.mTopLayout.setVisibility(View.VISIBLE);
        // The leading 80 byte in #AARRGGBB is alpha, so the grey bar is about half transparent
        // over the video.
        mPlayerView.mTopLayout.setBackgroundColor(Color.parseColor("#80B6B6B6"));
        mPlayerView.setGestureEnabled(true);
        mPlayerView.start();
    }

    @Override
    public void initView() {
        mPlayerView = findViewById(R.id.pv_video_play_view);
        mPlayerView.setLifecycleOwner(this);
        mPlayerView.setOnPlayListener(new PlayerView.OnPlayListener() {

            @Override
            public void onPlayStart(PlayerView mediaPlayer) {
                Logger.log("%s-->onPlayStart", mediaPlayer.getProgress());
            }

            @Override
            public void onPlayEnd(PlayerView mediaPlayer) {
                Logger.log("%s-->onPlayEnd", mediaPlayer.getProgress());
                // Rewinding before the dialog makes confirm replay from the start rather than from
                // the end.
                mPlayerView.setProgress(0);
                new MessageDialog.MessageDialogBuilder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage("教程已经播放完毕！是否重新学习！")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel("返回")
                        .setCanceledOnTouchOutside(false)
                        .setListener(new MessageDialog.MessageListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                mPlayerView.start();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // Only this path reports RESULT_OK; leaving by the back control
                                // keeps the default canceled result.
                                setResult(RESULT_OK); finish();
                            }
                        })
                        .show();
            }

            @Override
            public void onClickBack(PlayerView mediaPlayer) {
                onBackPressed();
            }

        });
    }
}
