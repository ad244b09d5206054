/*
 * Shows a list of image addresses as a three-column grid of thumbnails, each center-cropped and
 * given rounded corners. The adapter supplies the grid layout manager and creates one holder per
 * cell, and each holder loads its item's address into the cell image when bound.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.org.cqxzch.tiktok.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图集
 */
public final class AlbumAdapter extends AppAdapter<String> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three spans with the default span size of one give each image a third of the row width,
        // so a fourth item starts the second row.
        return new GridLayoutManager(context, 3);
    }

    @Override
    @NonNull
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder();
    }

    public final class AlbumViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 图片
         */
        public final AppCompatImageView albumImage;

        public AlbumViewHolder() {
            super(R.layout.circle_img_item);

            albumImage = findViewById(R.id.iv_album);
        }

        @Override
        public void onBindView(int position) {
            String album = AlbumAdapter.this.getItem(position);
            // CenterCrop runs before RoundedCorners, so the corners are cut on the already cropped
            // image rather than on the full picture. The radius is the dp_5 dimension in pixels,
            // cast to int.
            Glide.with(AlbumAdapter.this.getContext())
                    .load(album)
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                            (int) AlbumAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                    )))
                    .into(albumImage);
        }
    }
}
