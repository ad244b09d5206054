package adapter;

import android.content.Context;
import android.view.ViewGroup;

import app.AppAdapter;
import base.BaseAdapter;
import c.o0_2;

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
    @o0_2
    public PreviewViewHolder H(@o0_2 ViewGroup parent, int viewType) {
        return new PreviewViewHolder();
    }

    public final class PreviewViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final PhotoView photo;

        public PreviewViewHolder() {
            super(R.layout.image_preview_item);

            // The root view of image_preview_item must itself be a PhotoView; any other root type
            // throws ClassCastException here.
            photo = (PhotoView) getItemView();
        }

        @Override
        public void onBindView(int position) {
            // No transform is passed, unlike the thumbnails in the list adapters.
            r8.a_2.j(PreviewAdapter.this.getContext())
                    .t((PreviewAdapter.this.getItem(position)))
                    .k1(photo);
        }
    }
}
