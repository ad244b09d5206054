/*
 * Loads each string item into a cell's image view with Glide, applying a center crop and rounded
 * corners. The grid's layout manager comes from createLayoutManager. CircleAdapter supplies the
 * list for one post and sets the item click listener from outside.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.hjq.base.BaseAdapter;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;

/**
 * Images of one post in a three-column grid; each item is an image source passed to Glide.
 */
public final class CircleImgAdapter extends AppAdapter<String> {

    public CircleImgAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The column count is fixed at 3, so seven images fill rows of 3, 3 and 1.
        return new GridLayoutManager(context, 3);
    }

    public final class ImageViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final AppCompatImageView imageView;

        public ImageViewHolder() {
            super(R.layout.circle_img_item);
            imageView = findViewById(R.id.iv_album);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            Glide.with(getContext())
                    .load(item)
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                    .into(imageView);
        }
    }
}
