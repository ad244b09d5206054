/*
 * Shows a list of image strings as round icons: the holder inflates one icon layout, and each bind
 * hands the string at that position to Glide, which crops it into the icon view.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.Glide;

/**
 *    @desc   : 抖音首页列表适配器
 */
public final class HomeIconAdapter extends AppAdapter<String> {

    public HomeIconAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public IconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IconViewHolder();
    }

    private final class IconViewHolder extends AppAdapter<?>.ViewHolder {

        private final AppCompatImageView iconView;

        private IconViewHolder() {
            super(R.layout.home_item_icon);
            iconView = findViewById(R.id.iv_home_sliding_icon);
        }

        @Override
        public void onBindView(int position) {
            // MultiTransformation applies these in order: CenterCrop first fills the view's
            // bounds, then CircleCrop masks that result to a circle, so a source of any aspect
            // ratio ends up as a full round icon.
            Glide.with(getContext())
                    .load(getItem(position))
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()
                    ))
                    .into(iconView);
        }
    }
}
