/*
 * Binds tag detail cards, each showing a title, a label, today's and total counts, a picture on
 * the right and a strip of user avatars. Every holder owns a HomeIconAdapter that it creates once
 * and refills on each bind with the row's avatar list. A hint text appears only when that list is
 * empty.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 标签详情
 */
public final class HomeTagAdapter extends AppAdapter<HomeTagApi.ItemBean> {


    public HomeTagAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public HomeTagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeTagViewHolder();
    }

    public final class HomeTagViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {


        /**
         * 今日数量
         */
        public final TextView todayCount;

        /**
         * 总浏览数
         */
        public final TextView totalCount;

        /**
         * 图标上方的描述
         */
        public final TextView iconDesc;

        /**
         * 滚动的标签
         */
        public final TextView tag;

        /**
         * 滚动的标题
         */
        public final TextView title;

        /**
         * 右边的图片
         */
        public final AppCompatImageView tabIcon;

        /**
         * 图标集合
         */
        public final WrapRecyclerView slidingList;

        /**
         * 图标的适配器
         */
        public final HomeIconAdapter iconAdapter;

        public HomeTagViewHolder() {
            super(R.layout.home_item_sliding);

            todayCount = findViewById(R.id.tv_home_jr_nub);
            totalCount = findViewById(R.id.tv_home_zj_nub);
            iconDesc = findViewById(R.id.tv_icon_desc);
            tag = findViewById(R.id.tv_home_sliding_tag);
            title = findViewById(R.id.tv_home_sliding_title);
            tabIcon = findViewById(R.id.iv_home_tab_icon);
            slidingList = findViewById(R.id.rv_home_sliding_fk);
            // Created in the constructor, so each holder keeps one nested adapter for its whole
            // life and binding only swaps the items.
            iconAdapter = new HomeIconAdapter(HomeTagAdapter.this.getContext());
            slidingList.setAdapter(iconAdapter);
        }

        @Override
        public void onBindView(int position) {
            HomeTagApi.ItemBean data = HomeTagAdapter.this.getItem(position);
            title.setText(data.getTitle());
            tag.setText(data.getLabel_str());
            todayCount.setText(data.getToday());
            totalCount.setText(data.getTotal_view_count());

            // The avatar array is copied into a new list because setItems takes a List.
            // Collections.addAll reads the array, so getUlist() must return a non-null array here.
            List<String> icons = new ArrayList<>();
            Collections.addAll(icons, data.getUlist());
            // For example, an empty array leaves a size of 0, so the description shows and the
            // strip stays empty. Three avatars give a size of 3, which hides the description.
            iconDesc.setVisibility(icons.size() == 0 ? View.VISIBLE : View.GONE);
            iconAdapter.setItems(icons);
            // The share picture is center-cropped and then given rounded corners, using the dp_5
            // dimension cast to whole pixels. This is the same treatment as the album grid.
            Glide.with(HomeTagAdapter.this.getContext())
                    .load(data.getShare_pic())
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                            (int) HomeTagAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                    )))
                    .into(tabIcon);
        }
    }
}
