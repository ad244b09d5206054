/*
 * Shows image paths in a three-column grid, each with a checkbox that is ticked when the path is
 * in the selection list given at construction. The list is held by reference, so paths the caller
 * adds or removes show up at the next rebind.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;

import java.util.List;

import com.bumptech.glide.Glide;

/**
 *    @desc   : 图片选择列表适配器
 */
public final class ImageSelectAdapter extends AppAdapter<String> {

    private final List<String> selectedImages;

    public ImageSelectAdapter(Context context, List<String> selectedImages) {
        super(context);
        this.selectedImages = selectedImages;
    }

    @NonNull
    @Override
    public ImageSelectAdapter.SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectViewHolder();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three equal columns; for example, 10 images fill 4 rows, with one cell in the last.
        return new GridLayoutManager(context, 3);
    }

    private final class SelectViewHolder extends AppAdapter<?>.ViewHolder {

        private final ImageView imageView;
        private final CheckBox checkBox;

        private SelectViewHolder() {
            super(R.layout.image_select_item);
            imageView = findViewById(R.id.iv_image_select_image);
            checkBox = findViewById(R.id.iv_image_select_check);
        }

        @Override
        public void onBindView(int position) {
            String item = getItem(position);
            Glide.with(getContext())
                    .asBitmap()
                    .load(item)
                    .into(imageView);
            // The checked state is recomputed on every bind with contains, which compares by
            // String equality. Setting it each time keeps a recycled cell from showing a stale
            // tick.
            checkBox.setChecked(selectedImages.contains(item));
        }
    }
}
