/*
 * Base activity that, once the layout is set, finds the first TitleBar in the content view, routes
 * its clicks here and sets up the status bar. It also acts as the HTTP listener. onStart shows one
 * shared loading dialog and onEnd hides it, and a counter keeps the dialog open until the last
 * overlapping request ends. onFail toasts the error message. The dialog is built once and dropped
 * in onDestroy.
 */
package com.org.cqxzch.tiktok.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseDialog;
import com.hjq.http.listener.OnHttpListener;
import com.org.cqxzch.tiktok.R;

import app.dialog.WaitDialog;
import okhttp3.Call;
import user.UserInfo;
import user.UserManager;

/**
 * desc   : Activity 业务基类：标题栏、状态栏、吐司、加载对话框与网络请求回调
 */
public abstract class AppActivity extends BaseActivity implements TitleBar.OnTitleBarListener, OnHttpListener<Object> {

    /** 加载对话框 */
    private BaseDialog mDialog;
    /** 对话框显示次数 */
    private int mDialogCount;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Searching from the content view finds a title bar anywhere in the inflated layout.
        TitleBar titleBar = findTitleBar(findViewById(android.R.id.content));
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            createStatusBarConfig().init();
            if (titleBar != null) {
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    /**
     * 在布局中查找标题栏
     */
    static TitleBar findTitleBar(View view) {
        // Depth-first over the children in order, so the first TitleBar in layout order is
        // returned, or null when there is none.
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TitleBar titleBar = findTitleBar(((ViewGroup) view).getChildAt(i));
                if (titleBar != null) {
                    return titleBar;
                }
            }
        }
        return null;
    }

    /**
     * 是否使用沉浸式状态栏
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 初始化沉浸式状态栏
     */
    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this).statusBarDarkFont(true);
    }

    /**
     * 当前用户是否为会员
     */
    public boolean isVip() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A missing user counts as not VIP; only a vipStatus of 1 counts.
        return userInfo != null && userInfo.getVipStatus() == 1;
    }

    public void toast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(@StringRes int id) {
        toast(getString(id));
    }

    public boolean isShowDialog() {
        return mDialog != null && mDialog.isShowing();
    }

    public void showDialog() {
        showDialog(null);
    }

    /**
     * 显示加载对话框（可以嵌套调用，隐藏次数与显示次数相同时才消失）
     */
    public void showDialog(String message) {
        // Returns before counting, so nothing is shown on a window that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mDialogCount++;
        // The message is used only when the dialog is first built; later calls reuse that dialog
        // with its first message.
        if (mDialog == null) {
            WaitDialog.WaitBuilder builder = new WaitDialog.WaitBuilder(this).setMessage(message);
            mDialog = builder.build();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideDialog() {
        // The guard keeps the count from going below zero. Example: two shows give 2; the first
        // hide leaves 1 and the dialog stays, the second reaches 0 and dismisses it.
        if (mDialogCount > 0) {
            mDialogCount--;
        }
        if (mDialogCount == 0 && mDialog != null && mDialog.isShowing() && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onLeftClick(TitleBar titleBar) {
        onBackPressed();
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
        toast(e.getMessage());
    }

    @Override
    public void onEnd(Call call) {
        hideDialog();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Clearing the field means a later showDialog builds a new dialog instead of reusing the
        // dismissed one.
        mDialog = null;
        super.onDestroy();
    }
}
