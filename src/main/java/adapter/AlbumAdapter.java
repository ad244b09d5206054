package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppAdapter;
import base.BaseAdapter;
import c.o0_2;

import com.org.cqxzch.tiktok.R;

import u4.g0_2;

/**
 * 图集
 */
public final class AlbumAdapter extends AppAdapter<String> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // There are always three columns, e.g. seven images fill rows of 3, 3 and 1.
        return new GridLayoutManager(context, 3);
    }

    @Override
    @o0_2
    public AlbumViewHolder H(@o0_2 ViewGroup parent, int viewType) {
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
            // Each item is an image address. It is loaded with the same transform pair and
            // truncated radius as the post avatar.
            String album = AlbumAdapter.this.getItem(position);
            r8.a_2.j(AlbumAdapter.this.getContext())
                    .t(album)
                    .L0(new k4.g_2<>(new u4.n_2(), new g0_2(
                            (int) AlbumAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                    )))
                    .k1(albumImage);
        }
    }
}
