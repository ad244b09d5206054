/*
 * Shows image URLs in a horizontal RecyclerView that snaps one page at a time, starting at the
 * given index. A counter shows the current page as position/total and updates when scrolling
 * stops. Tapping an image closes the screen, and the status bar text is light.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

import adapter.PreviewAdapter;

/**
 * 查看大图：左右滑动翻页，点击图片返回
 */
public final class ImagePreviewActivity extends AppActivity {

    private static final String INTENT_KEY_IN_IMAGE_LIST = "imageList";
    private static final String INTENT_KEY_IN_IMAGE_INDEX = "imageIndex";

    public static void start(Context context, List<String> urls, int position) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        // Copied into an ArrayList because the intent extra takes that type; the caller's list is
        // not kept.
        intent.putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, new ArrayList<>(urls));
        intent.putExtra(INTENT_KEY_IN_IMAGE_INDEX, position);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private RecyclerView mRecyclerView;
    private TextView mIndicatorView;
    private PreviewAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.image_preview_activity;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_image_preview_list);
        mIndicatorView = findViewById(R.id.tv_image_preview_indicator);

        mAdapter = new PreviewAdapter(this);
        // A tap on any page closes the preview.
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> finish());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // 一次翻一页，停下时更新页码
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only the idle state is handled, so the counter changes once per swipe and not
                // during the drag.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                // The snap helper gives the page that is centred after snapping, or null when
                // there are no items.
                View page = snapHelper.findSnapView(layoutManager);
                if (page != null) {
                    updateIndicator(layoutManager.getPosition(page));
                }
            }
        });
    }

    @Override
    public void initData() {
        mAdapter.setItems(getIntent().getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST));
        int index = getIntent().getIntExtra(INTENT_KEY_IN_IMAGE_INDEX, 0);
        // scrollToPosition jumps without a scroll gesture, so the counter is set directly on the
        // next line.
        mRecyclerView.scrollToPosition(index);
        updateIndicator(index);
    }

    private void updateIndicator(int position) {
        // 只有一张图时不显示页码
        mIndicatorView.setVisibility(mAdapter.getItemCount() > 1 ? View.VISIBLE : View.GONE);
        // Positions start at 0, so the first of three images reads 1/3.
        mIndicatorView.setText((position + 1) + "/" + mAdapter.getItemCount());
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // 黑色背景上用白色状态栏文字
        return super.createStatusBarConfig().statusBarDarkFont(false);
    }
}
