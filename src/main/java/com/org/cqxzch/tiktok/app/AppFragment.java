/*
 * Fragment base that forwards toasts and the loading dialog to its attached AppActivity, so
 * requests from a fragment and from its activity share one dialog counter. As an HTTP listener, it
 * shows the dialog on start, hides it on end, and toasts failures while attached.
 */
package com.org.cqxzch.tiktok.app;

import androidx.annotation.StringRes;

import com.hjq.base.BaseFragment;
import com.hjq.http.listener.OnHttpListener;

import okhttp3.Call;

/**
 * desc   : Fragment 业务基类：吐司、加载对话框与网络请求回调（交给所在的 Activity）
 */
public abstract class AppFragment<A extends AppActivity> extends BaseFragment<A> implements OnHttpListener<Object> {

    public void toast(CharSequence text) {
        getAttachActivity().toast(text);
    }

    public void toast(@StringRes int id) {
        getAttachActivity().toast(id);
    }

    public boolean isShowDialog() {
        return getAttachActivity() != null && getAttachActivity().isShowDialog();
    }

    public void showDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().showDialog();
        }
    }

    public void hideDialog() {
        if (getAttachActivity() != null) {
            getAttachActivity().hideDialog();
        }
    }

    @Override
    public void onStart(Call call) {
        showDialog();
    }

    @Override
    public void onSucceed(Object result) {
    }

    @Override
    public void onFail(Exception e) {
        // Skips the toast once the fragment is detached, since toast calls into the activity.
        if (getAttachActivity() != null) {
            toast(e.getMessage());
        }
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }
}
