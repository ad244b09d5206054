/*
 * Drives a bottom navigation bar in which each item has an icon and a title, and the item at
 * selectedPosition is drawn as selected. The adapter registers itself as its own click listener. A
 * tap on a different item either switches at once or asks the optional
 * OnNavigationItemSelectedListener, which can refuse the switch. Every switch redraws the whole
 * list, so both the old and the new item update.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.org.cqxzch.tiktok.R;

/**
 * 底部导航 集合
 */
public final class NavigationAdapter extends AppAdapter<NavigationAdapter.NavigationItem> implements BaseAdapter.OnItemClickListener {

    /**
     * Index of the selected item. It starts at 0, so the first item is selected before any tap,
     * and it is not range-checked against the item count.
     */
    public int selectedPosition = 0;

    public NavigationAdapter(Context context) {
        super(context);
        // Registering the adapter as its own listener here routes every item tap to onItemClick
        // below.
        setOnItemClickListener(this);
    }

    /**
     * 按条目数量分列显示
     *
     * @param context 上下文
     * @return 布局管理器
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The span count is the item count at the moment this runs, so all items share one row
        // equally: 4 items give 4 columns. GridLayoutManager rejects a span count below 1, so
        // items must already be present when this is called.
        return new GridLayoutManager(context, getItemCount(), RecyclerView.VERTICAL, false);
    }

    @Override
    @NonNull
    public NavigationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavigationViewHolder();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // A tap on the item that is already selected does nothing and never reaches the listener.
        if (selectedPosition == position) {
            return;
        }
        if (null == listener) {
            selectedPosition = position;
            notifyDataSetChanged();
            return;
        }
        // The listener can veto a switch: the selection changes and notifyDataSetChanged() runs
        // only when it returns true.
        if (listener.onNavigationItemSelected(position)) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    public interface OnNavigationItemSelectedListener {

        /**
         * 返回true表示允许切换到该条目
         *
         * @param position 选中下标
         * @return boolean
         */
        boolean onNavigationItemSelected(int position);
    }

    @Nullable
    public OnNavigationItemSelectedListener listener;

    public void setListener(@Nullable OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Sets the selection directly, without asking the listener, and then redraws every item.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public static class NavigationItem {


        public final Drawable icon;


        public final String title;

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

    public final class NavigationViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ImageView icon;
        public final TextView title;

        public NavigationViewHolder() {
            super(R.layout.home_navigation_item);
            icon = findViewById(R.id.iv_home_navigation_icon);
            title = findViewById(R.id.tv_home_navigation_title);
        }

        @Override
        public void onBindView(int position) {
            NavigationItem item = NavigationAdapter.this.getItem(position);
            icon.setImageDrawable(item.getIcon());
            title.setText(item.getTitle());
            // Both views get the selected state, so selector drawables and colour lists can style
            // the active item.
            icon.setSelected(selectedPosition == position);
            title.setSelected(selectedPosition == position);
        }
    }
}
