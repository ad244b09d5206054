/*
 * Shows each image address as a zoomable PhotoView, loaded without any transform so that the whole
 * image is available for zooming.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.org.cqxzch.tiktok.R;

/**
 *    desc   : 图片预览 Adapter
 */
public final class PreviewAdapter extends AppAdapter<String> {

    public PreviewAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public PreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewViewHolder();
    }

    public final class PreviewViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final PhotoView photo;

        public PreviewViewHolder() {
            super(R.layout.image_preview_item);

            // The layout's root view is the PhotoView itself, so the item view is cast rather than
            // looked up by id. A root of any other type would throw ClassCastException here.
            photo = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            Glide.with(PreviewAdapter.this.getContext())
                    .load(PreviewAdapter.this.getItem(position))
                    .into(photo);
        }
    }
}
