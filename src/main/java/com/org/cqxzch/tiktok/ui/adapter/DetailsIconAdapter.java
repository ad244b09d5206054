/*
 * Binds one user entry per row: the name, time, view count, viewing time and progress texts from
 * DetailApi.UserList, plus a circular avatar. DetailsAdapter creates one of these adapters for
 * each of its rows and passes in that row's user list through setItems.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.hjq.base.BaseAdapter;
import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.DetailApi;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;

public final class DetailsIconAdapter extends AppAdapter<DetailApi.UserList> {

    public DetailsIconAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconViewHolder();
    }
    public final class IconViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final ShapeTextView nameView;
        public final ShapeTextView timeView;
        public final ShapeTextView numView;
        public final ShapeTextView secondView;
        public final ShapeTextView progressView;
        public final AppCompatImageView imageView;


        public IconViewHolder() {
            super(R.layout.details_item_icon);
            nameView = findViewById(R.id.tv_name);
            timeView = findViewById(R.id.tv_time);
            numView = findViewById(R.id.tv_nub);
            secondView = findViewById(R.id.tv_second);
            progressView = findViewById(R.id.tv_progress);
            imageView = findViewById(R.id.iv_img);
        }

        @Override
        public void onBindView(int position) {
            DetailApi.UserList item = getItem(position);
            // Each text is taken unchanged from the bean's getter; no formatting is done in this
            // class.
            nameView.setText(item.getInfo_name());
            timeView.setText(item.getVtime_str());
            numView.setText(item.getTotal_view_count_str());
            secondView.setText(item.getTotal_view_time_str());
            progressView.setText(item.getTotal_jindu_str());
            // CenterCrop runs before CircleCrop, so the avatar becomes a circle cut from the
            // center of the image.
            Glide.with(getContext())
                    .load(item.getInfo_headimg())
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new CircleCrop()))
                    .into(imageView);
        }
    }
}
