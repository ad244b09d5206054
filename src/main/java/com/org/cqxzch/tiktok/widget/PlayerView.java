/*
 * Wraps a VideoView with a top bar (back button and title) and a bottom bar (elapsed time, seek
 * bar, total time), all built in code, and keeps the bars in step with playback. onPrepared sets
 * the seek bar's maximum to the duration. start() and onPrepared post mRefreshRunnable, which
 * updates the time label and seek bar every second while playing and stops itself otherwise.
 * Touches reach the GestureDetector only while gestures are enabled. An optional LifecycleOwner
 * pauses playback on ON_PAUSE, resumes on ON_RESUME if it had been playing, and releases the
 * player on ON_DESTROY.
 */
package com.org.cqxzch.tiktok.widget;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Locale;

/**
 *  视频播放控件：顶部返回与标题，底部播放时间、进度条与总时长；开启手势后单击显示或隐藏控制栏，
 *  双击暂停或继续，左右滑动调整进度；锁定后不能暂停也不能调整进度
 */
public final class PlayerView extends FrameLayout implements LifecycleEventObserver,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /** 进度刷新间隔 */
    private static final int REFRESH_TIME = 1000;

    /**
     * Fills the view beneath both bars; position and duration shown in the bars are read from it.
     */
    private final VideoView mVideoView;

    /** 顶部布局：返回与标题 */
    public final LinearLayout mTopLayout;
    private final TextView mTitleView;

    /** 底部布局：播放时间、进度条与总时长 */
    private final LinearLayout mBottomLayout;
    /**
     * Bottom bar, left to right: elapsed time, the seek bar whose max is the duration in ms, then
     * total time.
     */
    private final TextView mPlayTimeView;
    private final SeekBar mProgressView;
    private final TextView mTotalTimeView;

    /** 控制栏显示时是否带上顶部布局 */
    public boolean topLayoutShow;

    /**
     * False by default, so taps and scrolls fall through to FrameLayout until
     * setGestureEnabled(true).
     */
    private boolean mGestureEnabled;
    /**
     * Checked by onDoubleTap and onScroll; lock() disables the seek bar separately.
     */
    private boolean mLocked;
    /** 进入后台前是否正在播放 */
    private boolean mResumePlay;
    /** 手指按下时的播放进度 */
    private int mTouchProgress;

    private final GestureDetector mGestureDetector;
    /**
     * Kept so setLifecycleOwner can detach from the previous owner before attaching a new one.
     */
    private LifecycleOwner mLifecycleOwner;
    /**
     * May be null; each call site checks it before use.
     */
    private OnPlayListener mListener;

    /**
     * Refreshes once, then re-posts itself after REFRESH_TIME only while the video plays, so after
     * a pause the loop ends with one last refresh and start() must restart it.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshProgress();
            if (mVideoView.isPlaying()) {
                postDelayed(this, REFRESH_TIME);
            }
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black shows around the video wherever it does not fill the view.
        setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(context);
        // This view receives prepare and completion events so it can set the duration and end the
        // refresh loop.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // The top bar starts GONE and appears on a single tap only while topLayoutShow is true.
        mTopLayout = new LinearLayout(context);
        mTopLayout.setGravity(Gravity.CENTER_VERTICAL);
        mTopLayout.setPadding(dp(12), dp(10), dp(12), dp(10));
        TextView backView = newTextView(context);
        backView.setText("返回");
        backView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickBack(this);
            }
        });
        mTopLayout.addView(backView);
        mTitleView = newTextView(context);
        mTitleView.setPadding(dp(16), 0, 0, 0);
        mTopLayout.addView(mTitleView);
        mTopLayout.setVisibility(GONE);
        addView(mTopLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        // No visibility is set here, so the bottom bar starts visible and a single tap hides it.
        mBottomLayout = new LinearLayout(context);
        mBottomLayout.setGravity(Gravity.CENTER_VERTICAL);
        mBottomLayout.setPadding(dp(12), dp(10), dp(12), dp(10));
        mPlayTimeView = newTextView(context);
        mPlayTimeView.setText(conversionTime(0));
        mBottomLayout.addView(mPlayTimeView);
        mProgressView = new SeekBar(context);
        mProgressView.setOnSeekBarChangeListener(this);
        // Width 0 with weight 1 gives the seek bar all the space left between the two time labels.
        mBottomLayout.addView(mProgressView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTotalTimeView = newTextView(context);
        mTotalTimeView.setText(conversionTime(0));
        mBottomLayout.addView(mTotalTimeView);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Remembers the position at touch-down, so scroll offsets are measured from a
                // fixed start and do not add up.
                mTouchProgress = getProgress();
                // Returning true makes onTouchEvent claim ACTION_DOWN, so the rest of the gesture
                // is delivered to this view.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The bottom bar's state decides the toggle; the top bar copies it only while
                // topLayoutShow is true.
                boolean show = mBottomLayout.getVisibility() != VISIBLE;
                mBottomLayout.setVisibility(show ? VISIBLE : GONE);
                if (topLayoutShow) {
                    mTopLayout.setVisibility(show ? VISIBLE : GONE);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning false while locked leaves the double tap unhandled.
                if (mLocked) {
                    return false;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    // Calls start() rather than mVideoView.start(), so the refresh loop restarts
                    // and the listener hears onPlayStart.
                    start();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // e1 can be null if the down event was not seen, and a zero width would make the
                // ratio below infinite.
                if (mLocked || e1 == null || getWidth() == 0) {
                    return false;
                }
                float offsetX = e2.getX() - e1.getX();
                // Mostly vertical drags are ignored; only drags at least as wide as they are tall
                // seek.
                if (Math.abs(offsetX) < Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                // 滑过整个控件宽度等于整段视频的时长
                int duration = mVideoView.getDuration();
                // Example: width 1080 px, duration 60000 ms, touch-down at 10000 ms, drag right
                // 540 px gives 10000 + 0.5 × 60000 = 40000 ms. The result is then clamped to
                // 0..duration.
                int progress = mTouchProgress + (int) (offsetX / getWidth() * duration);
                setProgress(Math.max(0, Math.min(progress, duration)));
                return true;
            }
        });
    }

    /**
     * Shared style for the bar labels: white text at 14sp.
     */
    private TextView newTextView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /**
     * Converts dp to pixels for the screen density and truncates; for example, 12 dp at density
     * 2.0 gives 24 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 跟随生命周期：进入后台暂停，回到前台继续，销毁时释放
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        // Detaching first stops a replaced owner from still driving this view.
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(this);
        }
        mLifecycleOwner = owner;
        // Passing null only detaches, which is what ON_DESTROY does.
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                // Resumes only if playback was running at the last pause. Clearing the flag keeps
                // a later resume without a pause from restarting playback.
                if (mResumePlay) {
                    mResumePlay = false;
                    start();
                }
                break;
            case ON_PAUSE:
                // Recorded before pausing, because isPlaying is false afterwards.
                mResumePlay = mVideoView.isPlaying();
                mVideoView.pause();
                break;
            case ON_DESTROY:
                // Ends the refresh loop and releases the player, then detaches so no further
                // lifecycle events arrive.
                removeCallbacks(mRefreshRunnable);
                mVideoView.stopPlayback();
                setLifecycleOwner(null);
                break;
            default:
                break;
        }
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public void setVideoSource(String url) {
        // Loading is asynchronous: the total time and seek bar range are filled in later by
        // onPrepared.
        mVideoView.setVideoPath(url);
    }

    public void setVideoTitle(String title) {
        mTitleView.setText(title);
    }

    public void setGestureEnabled(boolean enabled) {
        mGestureEnabled = enabled;
    }

    /**
     * 锁定后不能暂停，也不能调整进度
     */
    public void lock(boolean locked) {
        mLocked = locked;
        // The seek bar is disabled too, because its change listener does not check mLocked.
        mProgressView.setEnabled(!locked);
    }

    public void start() {
        mVideoView.start();
        // Removing before posting keeps a single refresh loop even when start() is called while
        // already playing.
        removeCallbacks(mRefreshRunnable);
        post(mRefreshRunnable);
        if (mListener != null) {
            mListener.onPlayStart(this);
        }
    }

    /**
     * 当前播放进度（毫秒）
     */
    public int getProgress() {
        return mVideoView.getCurrentPosition();
    }

    /**
     * 跳到这个进度（毫秒）
     */
    public void setProgress(int progress) {
        mVideoView.seekTo(progress);
        // Refreshes right away rather than waiting for the next tick, which never comes while
        // paused.
        refreshProgress();
    }

    /**
     * Used by the refresh loop, seeks and completion; writes the same millisecond value to the
     * label and to the seek bar, whose max is the duration.
     */
    private void refreshProgress() {
        int progress = getProgress();
        mPlayTimeView.setText(conversionTime(progress));
        mProgressView.setProgress(progress);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The duration is in milliseconds; for example, 125000 shows as 02:05 and also becomes the
        // seek bar maximum.
        mTotalTimeView.setText(conversionTime(player.getDuration()));
        mProgressView.setMax(player.getDuration());
        // 设置了开始播放时，VideoView 在这之后才开始播放
        post(mRefreshRunnable);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // Playback has stopped, so the loop is removed and one last refresh shows the final
        // position.
        removeCallbacks(mRefreshRunnable);
        refreshProgress();
        if (mListener != null) {
            mListener.onPlayEnd(this);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the refresh loop's own setProgress calls come back here with
        // fromUser false and are ignored.
        if (fromUser) {
            setProgress(progress);
        }
    }

    /**
     * Nothing needed here, since seeking already happens on each change in onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, the view handles touches as a plain FrameLayout.
        if (!mGestureEnabled) {
            return super.onTouchEvent(event);
        }
        // Falls back to FrameLayout handling when the detector does not consume the event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the refresh loop once the view leaves the window.
        removeCallbacks(mRefreshRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 时长（毫秒）转成 分:秒，满一小时为 时:分:秒
     */
    public static String conversionTime(int time) {
        // Integer division drops the milliseconds; for example, 3725000 ms is 3725 s, which gives
        // 01:02:05, and 125000 ms gives 02:05.
        int seconds = time / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour, minutes are not wrapped; for example, 3599 s gives 59:59.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 播放监听
     */
    public interface OnPlayListener {

        /** 开始播放 */
        default void onPlayStart(PlayerView view) {}

        /** 播放结束 */
        default void onPlayEnd(PlayerView view) {}

        /** 点击了返回 */
        default void onClickBack(PlayerView view) {}
    }
}
