/*
 * Binds home list rows from HomeTagApi.ItemBean: title, label, today's and total counts, and a
 * rounded share picture. Each row also has a nested list of users shown by a HomeIconAdapter that
 * its holder owns. A description text appears only when the row's user array is empty.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.hjq.base.BaseAdapter;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;

public final class HomeAdapter extends AppAdapter<HomeTagApi.ItemBean> {

    public HomeAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public HomeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeViewHolder();
    }

    public final class HomeViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final TextView todayView;
        public final TextView totalView;
        public final TextView iconDescView;
        public final TextView tagView;
        public final TextView titleView;
        public final AppCompatImageView tabIconView;
        public final WrapRecyclerView slidingRecycler;
        /**
         * Each holder owns one nested adapter, and every bind replaces its items.
         */
        public final HomeIconAdapter iconAdapter = new HomeIconAdapter(getContext());

        public HomeViewHolder() {
            super(R.layout.home_item_sliding);
            todayView = findViewById(R.id.tv_home_jr_nub);
            totalView = findViewById(R.id.tv_home_zj_nub);
            iconDescView = findViewById(R.id.tv_icon_desc);
            tagView = findViewById(R.id.tv_home_sliding_tag);
            titleView = findViewById(R.id.tv_home_sliding_title);
            tabIconView = findViewById(R.id.iv_home_tab_icon);
            slidingRecycler = findViewById(R.id.rv_home_sliding_fk);
            slidingRecycler.setAdapter(iconAdapter);
        }

        @Override
        public void onBindView(int position) {
            HomeTagApi.ItemBean item = getItem(position);
            titleView.setText(item.getTitle());
            tagView.setText(item.getLabel_str());
            todayView.setText(item.getToday());
            totalView.setText(item.getTotal_view_count());
            // The user array is copied into a new list on each bind. Collections.addAll throws
            // NullPointerException on a null array, so getUlist must return an array, which may be
            // empty.
            List<HomeTagApi.UserList> list = new ArrayList<>();
            Collections.addAll(list,item.getUlist());
            // An empty array gives size 0, so the description shows and the nested list gets no
            // items; three users hide the description.
            iconDescView.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
            iconAdapter.setItems(list);

            // The share picture is center-cropped and then rounded with the dp_5 dimension cut to
            // whole pixels, the same look as the other list images.
            Glide.with(getContext())
                    .load(item.getShare_pic())
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                    .into(tabIconView);

        }
    }
}
