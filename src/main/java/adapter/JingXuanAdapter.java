/*
 * Binds a feed of posts. Each row shows the author's avatar with rounded corners, name, time and
 * text, plus a three-column grid of the post's images when it has any. Each holder owns an
 * AlbumAdapter that is created once with a click listener and refilled on each bind. Tapping an
 * image opens the preview screen with that row's image list and the tapped index.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 精选
 */
public final class JingXuanAdapter extends AppAdapter<JingXuanApi.Bean> {

    public JingXuanAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public JingXuanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new JingXuanViewHolder();
    }

    public final class JingXuanViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 内容布局
         */
        public final LinearLayout contentLayout;

        /**
         * 头像
         */
        public final AppCompatImageView avatar;
        /**
         * 昵称
         */
        public final TextView nickname;
        /**
         * 时间
         */
        public final TextView time;
        /**
         * 内容
         */
        public final TextView desc;

        /**
         * 图片集合
         */
        public final RecyclerView slidingList;
        /**
         * 图集的适配器
         */
        public final AlbumAdapter imageAdapter;

        public JingXuanViewHolder() {
            super(R.layout.circle_item);
            contentLayout = findViewById(R.id.content_layout);
            // The click listener reads imageAdapter.getItems() when an image is tapped, not when
            // the listener is created. After a rebind it therefore passes the images of the row
            // now shown. The position is the index within that list, so the second thumbnail gives
            // 1.
            imageAdapter = new AlbumAdapter(JingXuanAdapter.this.getContext());
            // 点击图片打开预览
            imageAdapter.setOnItemClickListener((recyclerView, itemView, position) ->
                    ImagePreviewActivity.start(JingXuanAdapter.this.getContext(), imageAdapter.getItems(), position));
            slidingList = findViewById(R.id.rv_sliding);
            slidingList.setAdapter(imageAdapter);

            avatar = findViewById(R.id.iv_avatar);
            nickname = findViewById( R.id.tv_nickname );
            time = findViewById( R.id.tv_time );
            desc = findViewById( R.id.tv_desc );
        }

        @Override
        public void onBindView(int position) {
            JingXuanApi.Bean data = JingXuanAdapter.this.getItem(position);
            // The content layout is made visible on every bind, whatever state it was left in
            // before.
            contentLayout.setVisibility(View.VISIBLE);

            desc.setText( data.getTitle() );
            nickname.setText(data.getName());
            time.setText(data.getCreateTime());

            // Unlike the circular avatars in the fans and follow lists, this avatar is
            // center-cropped and rounded with the dp_5 radius.
            Glide.with(JingXuanAdapter.this.getContext())
                    .load(data.getHeader())
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                            (int) JingXuanAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                    )))
                    .into(avatar);

            String[] ims = data.getImages();
            // A null or empty image array hides the grid. Otherwise the array is copied into a
            // list for setItems. For example, two images give a visible grid with two cells in the
            // first row.
            if (ims != null && ims.length > 0) {
                slidingList.setVisibility(View.VISIBLE);
                List<String> imgs = new ArrayList<>();
                Collections.addAll(imgs, ims);
                imageAdapter.setItems(imgs);
            } else {
                slidingList.setVisibility(View.GONE);
            }
        }
    }
}
