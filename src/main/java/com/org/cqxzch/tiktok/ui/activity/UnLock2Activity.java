/*
 * Plays a video described by a page bean taken from the intent extras, and asks the server for the
 * auth status of that video when the button is tapped. On a non-null response the button shows
 * success 2 s later, and after 1 more second the activity finishes with RESULT_OK. On failure the
 * button shows an error state 2 s later, and the screen stays open so the user can tap again.
 * Requests carry the class name as their tag, so finish() can cancel any that are still pending.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.app.Activity;
import android.view.View;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.view.SubmitButton;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.AuthPageApi;
import com.org.cqxzch.tiktok.http.api.AuthStatusApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.widget.PlayerView;

import log.Logger;

public class UnLock2Activity extends AppActivity implements PlayerView.OnPlayListener {

    public static final String INTENT_KEY_PARAMETERS = "parameters";

    private SubmitButton mJsView;
    private ShapeTextView mDescView;
    private PlayerView mPlayerView;

    /**
     * Filled in initData from the "data" extra. When the extra is missing it stays null, and the
     * views keep their layout defaults.
     */
    private AuthPageApi.Page2Bean page;

    /**
     * Sends the video id with caching disabled; both outcomes reach the button only after a 2000
     * ms delay.
     */
    private void loadAuthStatus() {

        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new AuthStatusApi().setCacheMode(CacheMode.NO_CACHE)
                .setVideo_id(page.getVideo_id()))
                .request(new HttpCallback<HttpData<AuthStatusApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<AuthStatusApi.Bean> data) {
                        // A null body ends here, so neither the success state nor the error state
                        // is shown.
                        if (data == null) return;
                        postDelayed(()->{
                            showSuccess();
                        },2000);

                    }

                    @Override
                    public void onFail(Exception e) {
                        // The base callback handles the failure in its own way first, and the
                        // delayed error state comes after that.
                        super.onFail(e);
                        postDelayed(()->{
                            showFailure();
                        },2000);

                    }
                });
    }

    /**
     * Success ends with a 1000 ms pause before finishing, so the screen closes about 3 s after the
     * response arrives.
     */
    private void showSuccess(){
        mJsView.showSucceed();
        postDelayed(()->{
            finishWithSuccess();
        },1000);
    }

    private void showFailure(){
        // The error state lasts for the 2000 ms passed in; nothing here finishes the activity.
        mJsView.showError(2000);
    }

    private void finishWithSuccess(){
        // The result must be set before finish() so that the calling screen receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finish() {
        // Cancels any in-flight request tagged with this class name before the activity closes;
        // runnables that were already posted are not removed here.
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlock2_activity;
    }

    @Override
    public void initView() {
        mJsView = findViewById(R.id.btn_js);
        mDescView = findViewById(R.id.tv_desc);
        mPlayerView = findViewById(R.id.pv_video_play_view);
        mPlayerView.setLifecycleOwner(this);
        // This activity receives the player's onClickBack and onPlayEnd events through this
        // listener.
        mPlayerView.setOnPlayListener(this);
        setOnClickListener(mJsView);
    }

    @Override
    public void initData() {

        page = (AuthPageApi.Page2Bean) getExtra("data");

        if (page != null){
            mDescView.setText(page.getDesc());
            mJsView.setText(page.getButton_title());
            mPlayerView.setVideoSource(page.getVideo_link());
        }

        // 设置手势滑动
        mPlayerView.setGestureEnabled(true);
        // 开始播放
        mPlayerView.start();
        mPlayerView.lock(true);

    }

    @Override
    public void onClick(View view) {
        // Only the submit button is wired to this handler, so only it starts the auth status
        // request.
        if (mJsView == view) {
            loadAuthStatus();
        }
    }

    /**
     * {@link PlayerView.OnPlayListener}
     */

    @Override
    public void onClickBack(PlayerView pv) {
        // The player's back control goes through the same back handling as the system back key.
        onBackPressed();
    }

    @Override
    public void onPlayEnd(PlayerView pv) {
        // Rewinding is the only action taken; nothing here starts playback again.
        Logger.log(pv.getProgress()+"onPlayEnd");
        // 播放结束后将进度重置到开头
        mPlayerView.setProgress(0);
    }
}
