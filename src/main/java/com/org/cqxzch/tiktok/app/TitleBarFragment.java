/*
 * Fragment base that finds the TitleBar in its own view and routes clicks to itself. When a
 * subclass turns on the status bar handling, it also pads for the status bar and reapplies dark
 * status bar text on each resume. A right click on the title bar goes to a View overload that
 * subclasses can override.
 */
package com.org.cqxzch.tiktok.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;

/**
 * desc   : 带标题栏的 Fragment：标题栏点击与沉浸式状态栏
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A> implements TitleBar.OnTitleBarListener {

    private TitleBar mTitleBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Searches only this fragment's view, so a title bar in the activity's layout is not
        // picked up here.
        mTitleBar = AppActivity.findTitleBar(view);
        if (mTitleBar != null) {
            mTitleBar.setOnTitleBarListener(this);
        }
        super.onViewCreated(view, savedInstanceState);
        if (isStatusBarEnabled() && mTitleBar != null) {
            ImmersionBar.setTitleBar(this, mTitleBar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            ImmersionBar.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * 是否在 Fragment 中使用沉浸式（由子类开启）
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onRightClick(TitleBar titleBar) {
        // The cast picks the View overload below instead of recursing into this method.
        onRightClick((View) titleBar);
    }

    /**
     * 标题栏右边的按钮被点击
     */
    public void onRightClick(View view) {
    }
}
