/*
 * Lists purchase options in a three-column grid, each cell showing a title and two money values
 * from BuyListApi.ConfigBean. The highlighted cell is chosen by the adapter's extra value, read as
 * an Integer position, and gets the selected drawable and selected text state. A DataObserver
 * registered in the constructor rebuilds the grid's layout manager whenever items are reset,
 * inserted or removed. Item animations are switched off once the adapter is attached.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.base.BaseAdapter;
import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.BuyListApi;

/**
 *    desc   : 会员购买适配器
 */
public final class VipAdapter extends AppAdapter<BuyListApi.ConfigBean> {

    public VipAdapter(Context context) {
        super(context);
        // 数据变化监听
        registerAdapterDataObserver(new DataObserver());
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipViewHolder();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 关闭条目动画
        recyclerView.setItemAnimator(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(@NonNull Context context) {
        // 垂直布局
        return new GridLayoutManager(context, 3);
    }

    public final class VipViewHolder extends AppAdapter<?>.ViewHolder {

        public final ShapeTextView titleView;

        public final ShapeTextView realView;

        public final ShapeTextView descView;

        public final LinearLayout backgroundView;

        public VipViewHolder() {
            super(R.layout.vip_item);
            titleView = findViewById(R.id.tv_title);

            realView = findViewById(R.id.tv_real);
            descView = findViewById(R.id.tv_desc);

            backgroundView = findViewById(R.id.rl_bg);
        }

        @Override
        public void onBindView(int position) {
            BuyListApi.ConfigBean item = getItem(position);
            titleView.setText(item.getTitle());
            realView.setText(item.getCurrent_money());
            descView.setText(item.getS_money());
            Object extra = getExtra();
            // A null extra highlights position 0; otherwise the extra must be an Integer, so extra
            // 2 highlights the third cell and every other cell gets the normal drawable. Both
            // branches set the background and the selected state because a recycled holder keeps
            // whatever its previous bind left.
            if (position == (extra == null ? 0 : (Integer) extra)) {
                backgroundView.setBackgroundResource(R.drawable.selected_vip_btn);
                titleView.setSelected(true);
                realView.setSelected(true);
                descView.setSelected(true);
            } else {
                backgroundView.setBackgroundResource(R.drawable.normal_vip_btn);
                titleView.setSelected(false);
                realView.setSelected(false);
                descView.setSelected(false);
            }
        }
    }

    /**
     * RecyclerView 数据观察者
     */
    public final class DataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            resetLayoutManager();
        }

        /**
         * In-place changes and moves leave the item count the same, so the layout manager is kept.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {}

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {}

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            resetLayoutManager();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            resetLayoutManager();
        }

        /**
         * Runs on reset, insert and remove, replacing the old manager with a fresh
         * GridLayoutManager from createLayoutManager. It does nothing while getRecyclerView
         * returns null.
         */
        public final void resetLayoutManager() {
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView == null) {
                return;
            }
            // 重新绑定布局管理器
            recyclerView.setLayoutManager(createLayoutManager(getContext()));
        }
    }
}
