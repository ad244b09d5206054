/*
 * Shows image strings in a three-column grid, where an empty or null string stands for an add
 * cell. The add cell shows the add drawable and hides its delete icon. Any other string is loaded
 * as an image, with its delete icon visible. The list's owner decides where the empty entry goes;
 * every entry is bound the same way whatever its position.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public final class FabuAdapter extends AppAdapter<String> {

    public FabuAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FabuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FabuViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // The column count is fixed at 3, so two images plus the add entry fill exactly one row.
        return new GridLayoutManager(context, 3);
    }

    public final class FabuViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final AppCompatImageView imageView;
        public final AppCompatImageView deleteView;

        public FabuViewHolder() {
            super(R.layout.fabu_item);
            imageView = findViewById(R.id.iv_album);
            deleteView = findViewById(R.id.iv_del);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            // 空条目显示添加按钮
            if (TextUtils.isEmpty(item)){
                Glide.with(getContext())
                        .load(R.drawable.fabu_add_ic)
                        .transform(new MultiTransformation<>(new CenterCrop(),
                                new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                        .into(imageView);
                // The delete icon is set explicitly in both branches because holders are recycled
                // and this one may have shown an image before.
                deleteView.setVisibility(View.GONE);
            }else {
                // Images get the same crop and dp_5 rounding as the add icon, so both kinds of
                // cell match in shape.
                Glide.with(getContext())
                        .load(item)
                        .transform(new MultiTransformation<>(new CenterCrop(),
                                new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                        .into(imageView);
                deleteView.setVisibility(View.VISIBLE);
            }
        }
    }
}
