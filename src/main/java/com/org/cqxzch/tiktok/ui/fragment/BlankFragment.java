/*
 * An empty tab page for HomeActivity that only inflates blank_fragment and does no view or data
 * setup.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;

public final class BlankFragment extends TitleBarFragment<HomeActivity> {

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.blank_fragment;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }
}
