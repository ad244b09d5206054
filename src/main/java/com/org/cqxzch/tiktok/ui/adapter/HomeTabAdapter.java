/*
 * Backs a horizontal strip of home tabs, each an optional title with an image. The adapter
 * supplies a horizontal LinearLayoutManager and turns off item animations once attached. An
 * observer registered in the constructor installs a fresh layout manager on the attached list
 * after every full change, insert or removal. Each bind reads the tag at its position and either
 * fills the title and image or blanks the slot.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.hjq.base.BaseAdapter;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.Glide;

/**
 *    @desc   : 抖音首页列表适配器
 */
public final class HomeTabAdapter extends AppAdapter<HomeTagApi.TagBean> {

    public HomeTabAdapter(Context context) {
        super(context);
        // Registered here so the observer covers every data change from construction on; it only
        // acts when a RecyclerView is returned.
        registerAdapterDataObserver(new RefreshObserver());
    }

    @NonNull
    @Override
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 关闭条目动画
        recyclerView.setItemAnimator(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // One row scrolling left to right, not reversed; the observer below calls this again to
        // build each replacement manager.
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }

    private final class TabViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView titleView;
        private final AppCompatImageView iconView;

        private TabViewHolder() {
            super(R.layout.home_item_tab);
            titleView = findViewById(R.id.tv_home_tab_title);
            iconView = findViewById(R.id.iv_home_tab_icon);
        }

        @Override
        public void onBindView(int position) {
            // A null title marks an empty slot: the text is cleared and the icon is made INVISIBLE
            // rather than GONE, so it still takes up its space.
            if (getItem(position).getTitle() == null) {
                titleView.setText("");
                iconView.setVisibility(View.INVISIBLE);
            } else {
                titleView.setText(getItem(position).getTitle());
                Glide.with(getContext())
                        .load(getItem(position).getImg())
                        .transform(new MultiTransformation<>(
                                new CenterCrop()
                        ))
                        .into(iconView);
                // Set back to VISIBLE on every filled bind, because a recycled holder may have
                // been hidden by an empty slot before.
                iconView.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 条目观察者
     */
    private final class RefreshObserver extends RecyclerView.AdapterDataObserver {

        private void refreshLayoutManager() {
            RecyclerView recyclerView = getRecyclerView();
            // With no RecyclerView to act on, there is nothing to rebuild.
            if (recyclerView == null) {
                return;
            }
            // 数据变化时给 RecyclerView 重新设置一个新的布局管理器
            recyclerView.setLayoutManager(createLayoutManager(getContext()));
        }

        @Override
        public void onChanged() {
            refreshLayoutManager();
        }

        /**
         * Content-only changes and moves keep the current layout manager; only full changes,
         * inserts and removals rebuild it.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {}

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {}

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}
    }
}
