/*
 * Lists detail rows, each with a time text, a count and a nested list of users shown by a
 * DetailsIconAdapter. While the owning DetailsActivity has showCSJ set, each bind schedules a
 * check 100 ms later that sizes a mask image to the nested list's height and shows it. Otherwise
 * the mask stays hidden. The adapter needs the activity itself, not just a context, so that it can
 * read this flag.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.base.BaseAdapter;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.DetailApi;
import com.org.cqxzch.tiktok.ui.activity.DetailsActivity;

import java.util.List;

import log.Logger;

public final class DetailsAdapter extends AppAdapter<DetailApi.ItemsBean> {

    public DetailsActivity activity;

    public DetailsAdapter(@NonNull DetailsActivity context) {
        super(context);
        // showCSJ is read at each bind, so a change to the flag only affects rows bound after it.
        this.activity = context;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailViewHolder();
    }

    public final class DetailViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ShapeTextView timeView;
        public final ShapeTextView countView;
        public final AppCompatImageView maskView;
        public final WrapRecyclerView iconList;
        public final DetailsIconAdapter iconAdapter = new DetailsIconAdapter(getContext());

        public DetailViewHolder() {
            super(R.layout.details_item);
            timeView = findViewById(R.id.tv_year);
            countView = findViewById(R.id.tv_people);
            maskView = findViewById(R.id.aciv_msk);
            iconList = findViewById(R.id.rv_icon_sliding);
            iconList.setAdapter(iconAdapter);
        }

        @Override
        public void onBindView(int position) {
            DetailApi.ItemsBean item = getItem(position);
            timeView.setText(item.getTime_str());
            countView.setText(item.getCount());

            List<DetailApi.UserList> list = item.getList();
            // The bean's list is handed over without copying; an empty list gives the nested
            // adapter no items.
            iconAdapter.setItems(list);

            // Hidden on every bind so that a recycled holder never shows a mask sized for the row
            // it held before.
            maskView.setVisibility(View.GONE);

            if (activity.showCSJ) {
                // The height is read 100 ms later, once the nested list can have laid out its new
                // items; at bind time it may not yet have its new height.
                iconList.postDelayed(() -> adjustMaskHeight(), 100);
            }
        }

        private void adjustMaskHeight(){

            // Both checks must pass: an empty user list or a nested list whose height is still 0
            // leaves the mask hidden.
            if (iconAdapter.getItemCount()>0 && iconList.getHeight()>0){
                ViewGroup.LayoutParams lp = maskView.getLayoutParams();
                // The mask matches the nested list exactly; a list 240 px tall gives a mask 240 px
                // tall over it.
                lp.height = iconList.getHeight();
                Logger.log(" lp.height="+ lp.height);
                maskView.setLayoutParams(lp);
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }
}
