/*
 * Adapter for purchase plans laid out three per row. Each row shows the title, current price and
 * s_money value from BuyListApi.ConfigBean, and at most one row is drawn highlighted, chosen by
 * the Integer stored as the adapter's extra. VipDataObserver installs a fresh three-column layout
 * manager after whole-set changes, insertions and removals, while item-range updates leave it in
 * place.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.BuyListApi;

import com.org.cqxzch.tiktok.app.AppAdapter;

/**
 * Plan picker in a three-column grid; the highlighted position is read from getExtra().
 */
public final class VipAdapter extends AppAdapter<BuyListApi.ConfigBean> {


    public VipAdapter(Context context) {
        super(context);
        // Registered in the constructor so later list changes reach the observer.
        registerAdapterDataObserver(new VipDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 屏蔽 RecyclerView 条目动画
        recyclerView.setItemAnimator(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new GridLayoutManager(context, 3);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VipHolder();
    }

    public final class VipHolder extends ViewHolder{

        public final ShapeTextView titleView;
        public final ShapeTextView realPriceView;
        public final ShapeTextView descView;
        public final LinearLayout background;

        public VipHolder() {
            super(R.layout.vip_item);
            titleView = findViewById(R.id.tv_title);
            realPriceView = findViewById(R.id.tv_real);
            descView = findViewById(R.id.tv_desc);
            background = findViewById(R.id.rl_bg);
        }

        @Override
        public void onBindView(int position) {
            BuyListApi.ConfigBean item = getItem(position);
            titleView.setText( item.getTitle());
            realPriceView.setText( item.getCurrent_money());
            descView.setText( item.getS_money());
            //默认View为选中项
            Object tag = getExtra();
            if (position == (tag == null ? 0 : (Integer) tag)) {
                background.setBackgroundResource(R.drawable.selected_vip_btn);
                titleView.setSelected(true);
                realPriceView.setSelected(true);
                descView.setSelected(true);
            }else {
                background.setBackgroundResource(R.drawable.normal_vip_btn);
                titleView.setSelected(false);
                realPriceView.setSelected(false);
                descView.setSelected(false);
            }
        }
    }

    public final class VipDataObserver
            extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            refreshLayoutManager();
        }

        /**
         * Content updates keep the item count, so no new layout manager is needed.
         */
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshLayoutManager();
        }

        /**
         * 重新设置布局管理器
         */
        private void refreshLayoutManager() {
            RecyclerView recyclerView = getRecyclerView();
            // Skips the rebuild while the adapter is not attached to a RecyclerView.
            if (recyclerView == null) {
                return;
            }

            recyclerView.setLayoutManager(createLayoutManager(getContext()));
        }
    }
}
