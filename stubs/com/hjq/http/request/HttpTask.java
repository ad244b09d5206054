/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * One pending call: cancelled by its tag or when its owner's lifecycle is destroyed. Its callbacks
 * run on the main thread, and only while the call is not cancelled.
 */
public final class HttpTask implements LifecycleEventObserver {

    private static final Set<HttpTask> TASKS = new HashSet<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final LifecycleOwner mLifecycleOwner;
    private final Call mCall;

    /**
     * Cancels the pending calls whose request carries this tag.
     */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        synchronized (TASKS) {
            for (HttpTask task : TASKS) {
                if (tag.equals(task.mCall.request().tag())) {
                    task.mCall.cancel();
                }
            }
        }
    }

    HttpTask(LifecycleOwner lifecycleOwner, Call call) {
        mLifecycleOwner = lifecycleOwner;
        mCall = call;
        synchronized (TASKS) {
            TASKS.add(this);
        }
    }

    /**
     * On the main thread: ties the call to its owner's lifecycle, runs onStart, then enqueues the call.
     */
    void start(Runnable onStart, Callback callback) {
        mHandler.post(() -> {
            if (mLifecycleOwner != null && !mCall.isCanceled()) {
                if (mLifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    mCall.cancel();
                } else {
                    mLifecycleOwner.getLifecycle().addObserver(this);
                }
            }
            if (!mCall.isCanceled()) {
                onStart.run();
            }
            // a cancelled call fails at once, so finish() still runs
            mCall.enqueue(callback);
        });
    }

    /**
     * Runs a callback on the main thread unless the call is cancelled by then.
     */
    void post(Runnable callback) {
        mHandler.post(() -> {
            if (!mCall.isCanceled()) {
                callback.run();
            }
        });
    }

    /**
     * Like {@link #post}, for the last callbacks; then lets go of the owner.
     */
    void finish(Runnable callback) {
        mHandler.post(() -> {
            if (!mCall.isCanceled()) {
                callback.run();
            }
            if (mLifecycleOwner != null) {
                mLifecycleOwner.getLifecycle().removeObserver(this);
            }
            synchronized (TASKS) {
                TASKS.remove(this);
            }
        });
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            mCall.cancel();
        }
    }
}
