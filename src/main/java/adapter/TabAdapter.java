/*
 * Shows home tag tabs in a horizontal row, each with a title and an icon. The constructor
 * registers a data observer that replaces the attached RecyclerView's layout manager with a fresh
 * horizontal one. This happens whenever the whole data set changes or items are inserted or
 * removed. A tab whose title is null is drawn as an empty slot with a hidden icon.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;

/**
 * 首页 标签集合
 */
public final class TabAdapter extends AppAdapter<HomeTagApi.TagBean> {


    public TabAdapter(Context context) {
        super(context);
        // Registered in the constructor, so the observer sees every data change from the first one
        // onward.
        registerAdapterDataObserver(new TabDataObserver());
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 不使用默认的移动动画
        recyclerView.setItemAnimator(null);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
    }


    @Override
    @NonNull
    public BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder();
    }



    public final class TabViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {


        /**
         * 标题
         */
        public final TextView title;

        /**
         * 图标
         */
        public final AppCompatImageView icon;

        public TabViewHolder() {
            super(R.layout.home_item_tab);

            title = findViewById(R.id.tv_home_tab_title);
            icon = findViewById(R.id.iv_home_tab_icon);
        }

        @Override
        public void onBindView(int position) {
            // A null title blanks the text and hides the icon with INVISIBLE rather than GONE, so
            // the icon still keeps its space in the layout.
            if(TabAdapter.this.getItem(position).getTitle() == null) {
                title.setText("");
                icon.setVisibility(View.INVISIBLE);
            } else {
                title.setText(TabAdapter.this.getItem(position).getTitle());

                // Only CenterCrop is applied, so the icon keeps square corners, unlike the rounded
                // pictures elsewhere. The icon is made visible again because a reused holder may
                // have hidden it for a null title.
                Glide.with(TabAdapter.this.getContext())
                        .load(TabAdapter.this.getItem(position).getImg())
                        .transform(new MultiTransformation<>(new CenterCrop()))
                        .into(icon);
                icon.setVisibility(View.VISIBLE);
            }
        }



    }


    public final class TabDataObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            refreshLayoutManager();
        }

        /**
         * In-place changes do not rebuild the layout manager. Only whole-set changes, inserts and
         * removals do.
         */
        @Override
        public void onItemRangeChanged(int startPosition, int itemCount) {
        }

        @Override
        public void onItemRangeInserted(int startPosition, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }

        @Override
        public void onItemRangeRemoved(int startPosition, int itemCount) {
            refreshLayoutManager();
        }

        @Override
        public void onItemRangeChanged(int startPosition, int itemCount, Object payload) {
        }

        /**
         * 刷新布局管理器
         */
        public final void refreshLayoutManager() {
            RecyclerView recyclerView = getRecyclerView();
            // 尚未绑定 RecyclerView 时不处理
            if (null == recyclerView) {
                return;
            }

            // The new manager comes from this adapter's createLayoutManager, so it is always a new
            // horizontal LinearLayoutManager instance.
            recyclerView.setLayoutManager(createLayoutManager(getContext()));
        }

    }


}
