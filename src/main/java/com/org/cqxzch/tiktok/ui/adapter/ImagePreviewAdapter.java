/*
 * Turns each image string into a zoomable PhotoView item, which Glide loads when the item is
 * bound.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.chrisbanes.photoview.PhotoView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;

import com.bumptech.glide.Glide;

/**
 *    @desc   : 图片预览适配器
 */
public final class ImagePreviewAdapter extends AppAdapter<String> {

    public ImagePreviewAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewViewHolder();
    }

    private final class PreviewViewHolder extends AppAdapter<?>.ViewHolder {

        private final PhotoView photoView;

        private PreviewViewHolder() {
            super(R.layout.image_preview_item);
            // The layout's root view is the PhotoView itself; if that root were any other view
            // type, this cast would throw ClassCastException.
            photoView = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // No transformation is applied, so the full image reaches PhotoView for zooming.
            Glide.with(getContext())
                    .load(getItem(position))
                    .into(photoView);
        }
    }
}
