/*
 * Drives a bottom navigation bar in which one index is marked selected. The adapter handles its
 * own item clicks. A click on a new position asks the optional NavigationListener, and the
 * selected index changes and all rows rebind only if the listener agrees or none is set. Each bind
 * compares its position with that index to set the selected state on icon and title.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;

/**
 *    @desc   : 抖音首页底部导航栏适配器
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.NavigationItem>
        implements BaseAdapter.OnItemClickListener {

    /**
     * Index of the highlighted item, starting at the first. Every bind reads it, so each change is
     * followed by a full rebind.
     */
    private int selectedPosition = 0;

    @Nullable
    private NavigationListener listener;

    public NavigationAdapter(Context context) {
        super(context);
        setOnItemClickListener(this);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavigationViewHolder();
    }

    public void setListener(@Nullable NavigationListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the selection directly without asking the listener, then rebinds all items so both the
     * old and new positions redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A repeat click on the current item is ignored, and the listener is not called.
        if (selectedPosition == position) {
            return;
        }
        if (listener != null) {
            // The listener can veto: on false, the index and the drawn state stay as they were.
            if (listener.onNavigationItemSelected(position)) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        } else {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The span count equals the item count, so all items share one row; for example, 4 items
        // give 4 equal columns.
        return new GridLayoutManager(context, getDataSize(), RecyclerView.VERTICAL, false);
    }

    public final class NavigationViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView iconView;
        private final TextView titleView;

        private NavigationViewHolder() {
            super(R.layout.home_navigation_item);
            iconView = findViewById(R.id.iv_home_navigation_icon);
            titleView = findViewById(R.id.tv_home_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            NavigationItem item = getItem(position);
            iconView.setImageDrawable(item.getIcon());
            titleView.setText(item.getTitle());
            // Every position sets this to true or false, so a recycled row never keeps an old
            // highlight.
            iconView.setSelected(selectedPosition == position);
            titleView.setSelected(selectedPosition == position);
        }
    }

    /**
     * 数据实体
     */
    public static class NavigationItem {

        private final String title;

        private final Drawable icon;

        public NavigationItem(String title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 选择监听接口
     */
    public interface NavigationListener {

        /**
         * 返回 true 请允许选择，返回 false 请拦截不允许选择
         */
        boolean onNavigationItemSelected(int position);
    }
}
