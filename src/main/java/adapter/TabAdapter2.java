/*
 * Tab strip adapter over plain strings with one selected index. Every row uses the view type fixed
 * at construction: a text tab with an underline, or a sliding tab whose title grows when selected.
 * Clicks go through onItemClick, which consults the optional OnTabSelectListener before moving the
 * selection and rebinding all rows. In full-width mode the tabs sit in a one-row grid whose span
 * count equals the item count, so TabDataObserver rebuilds the layout manager whenever that count
 * may have changed.
 */
package adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.org.cqxzch.tiktok.R;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;

public final class TabAdapter2 extends AppAdapter<String>
        implements BaseAdapter.OnItemClickListener {

    /**
     * 文字样式的 Item 类型
     */
    public static final int TYPE_TEXT = 1;
    /**
     * 滑动条样式的样式
     */
    public static final int TYPE_SLIDING = 2;

    public final int tabType;
    /**
     * True puts the tabs as columns of a grid sharing the width; false places them in a horizontal
     * row at their own width.
     */
    private final boolean fullWidth;

    /**
     * Index of the selected tab, starting at the first; it is not checked against the data size.
     */
    private int selectedPosition = 0;

    @Nullable
    public OnTabSelectListener listener;

    public TabAdapter2(Context context) {
        this(context, TYPE_TEXT, true);
    }

    public TabAdapter2(Context context, int type, boolean fullWidth) {
        super(context);
        tabType = type;
        this.fullWidth = fullWidth;
        setOnItemClickListener(this);
        // Registered here so the span count and the selection follow later data changes.
        registerAdapterDataObserver( new TabDataObserver());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Both old and new rows are rebound so the old tab loses its highlight; notifyItemChanged
     * reaches the observer's range-changed callbacks, which do nothing, so the layout manager is
     * kept.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return;
        }
        int oldPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        if (fullWidth) {
            // One column per tab: four tabs give a span count of four, each a quarter of the
            // width. An empty list still uses one span, since GridLayoutManager rejects a span
            // count below one.
            int spanCount = getItemCount();
            if (spanCount < 1) {
                spanCount = 1;
            }
            return new GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false);
        } else {
            return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        }
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns tabType for every position, so a type other than TYPE_TEXT or
        // TYPE_SLIDING fails on the first row created.
        if (viewType == TYPE_TEXT) {
            return new TextTabHolder();
        } else if (viewType == TYPE_SLIDING) {
            return new SlidingTabHolder();
        }

        throw new IllegalArgumentException("are you ok?");
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // 当前条目如果已经被选中了，就不重复进行触发
        if (selectedPosition == position) {
            return;
        }

        // 如果当前没有设置监听器，就直接进行切换
        if (listener == null) {
            selectedPosition = position;
            // notifyDataSetChanged also fires the observer's onChanged, which in full-width mode
            // installs a new layout manager.
            notifyDataSetChanged();
            return;
        }

        // 如果监听器有限制条件，则进行检测
        if (listener.canSelect(recyclerView, position)) {
            // 选择当前的 Item
            selectedPosition = position;
            // Reached only when canSelect returns true; a false answer leaves the selection and
            // the views unchanged.
            notifyDataSetChanged();
        }
    }

    public void setListener(@Nullable OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return tabType;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 屏蔽 RecyclerView 条目动画
        recyclerView.setItemAnimator(null);
    }

    public interface OnTabSelectListener {

        /**
         * 是否可以选择某个 Item
         */
        boolean canSelect(RecyclerView recyclerView, int position);
    }

    public final class TextTabHolder extends ViewHolder {

        public final TextView titleView;
        public final View divider;

        public TextTabHolder() {
            super(R.layout.tab_item_design);
            titleView = findViewById(R.id.tv_tab_design_title);
            divider = findViewById(R.id.v_tab_design_line);

            // Outside full-width mode the tab keeps the width given in its layout file.
            if (!fullWidth) {
                return;
            }

            // 当前是否是全宽布局，如果是就动态设置宽度
            View root = getItemView();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // MATCH_PARENT inside a grid cell makes the tab fill its column.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(lp);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position));
            titleView.setSelected(selectedPosition == position);
            divider.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public final class SlidingTabHolder extends ViewHolder
            implements ValueAnimator.AnimatorUpdateListener {

        public final TextView titleView;
        public final View indicatorView;

        public final int smallTextSize;
        public final int largeTextSize;

        public SlidingTabHolder() {
            super(R.layout.tab_item_sliding);
            titleView = findViewById(R.id.tv_tab_sliding_title);
            indicatorView = findViewById(R.id.v_tab_sliding_line);

            // getDimension returns pixels, which is why sizes are applied with COMPLEX_UNIT_PX
            // here and in the animation; a new holder starts at the small size.
            smallTextSize = (int) getResources().getDimension(com.hjq.base.R.dimen.sp_14);
            largeTextSize = (int) getResources().getDimension(com.hjq.base.R.dimen.sp_15);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
            if (!fullWidth) {
                return;
            }

            // 当前是否是全宽布局，如果是就动态设置宽度
            View root = getItemView();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(lp);
        }

        @Override
        public void onBindView(int position) {
            titleView.setText(getItem(position));
            titleView.setSelected(selectedPosition == position);
            indicatorView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);

            // Checking the current size first means rebinding a tab already at its target size
            // starts no animation; only a change of selection animates.
            int textSize = (int) titleView.getTextSize();

            if (selectedPosition == position) {
                if (textSize != largeTextSize) {
                    animateTextSize(smallTextSize, largeTextSize);
                }
            } else {
                if (textSize != smallTextSize) {
                    animateTextSize(largeTextSize, smallTextSize);
                }
            }
        }

        /**
         * Runs a 100 ms integer animation between two pixel sizes; each frame is applied by this
         * holder's onAnimationUpdate.
         */
        public void animateTextSize(int start, int end) {
            ValueAnimator animator = ValueAnimator.ofInt(start, end);
            animator.addUpdateListener(this);
            animator.setDuration(100);
            animator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) animation.getAnimatedValue());
        }
    }

    public final class TabDataObserver
            extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // Whole-set changes, including every selection made by a click, rebuild the layout
            // manager.
            refreshLayoutManager();
        }

        /**
         * Item updates keep the count, so the current span count stays valid.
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
            // 移除了 Item 后，当前选择项会发生变化
            int currentPosition = getSelectedPosition();
            // Example: selected 5, then two items removed from position 1; 5 >= 3, so the
            // selection moves to 3 and stays on the same tab. A selection inside the removed range
            // is kept if still in bounds, else clamped to the new last index; an emptied list
            // gives -1.
            if (currentPosition >= positionStart + itemCount) {
                setSelectedPosition(currentPosition - itemCount);
            } else if (currentPosition >= getItemCount()) {
                setSelectedPosition(getItemCount() - 1);
            }
        }

        /**
         * 动态修改布局管理器的 SpanCount
         */
        private void refreshLayoutManager() {
            // 只有 fullWidth 模式才刷新
            if (!fullWidth) {
                return;
            }

            // Before the adapter is attached there is no RecyclerView to update.
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView == null) {
                return;
            }

            // A new layout manager is built so the span count matches getItemCount() after the data
            // change.
            recyclerView.setLayoutManager(createLayoutManager(getContext()));
        }
    }
}
