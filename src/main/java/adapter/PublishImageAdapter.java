/*
 * Shows the images chosen for a post in a three-column grid, where an empty address stands for an
 * add tile rather than a photo. Photos show a delete button and the add tile hides it. Both kinds
 * of cell are cropped and rounded the same way.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
 * 要发布的滚动图片的适配器
 */
public final class PublishImageAdapter extends AppAdapter<String> {

    public PublishImageAdapter(Context context) {
        super(context);
    }

    /**
     * 三列显示
     *
     * @param context 上下文
     * @return 布局管理器
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        // Three columns, so five photos plus one add tile fill six cells in two full rows.
        return new GridLayoutManager(context, 3);
    }

    @Override
    @NonNull
    public PublishImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PublishImageViewHolder();
    }

    public final class PublishImageViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 图标图片
         */
        public final AppCompatImageView albumImage;

        /**
         * 删除按钮
         */
        public final AppCompatImageView deleteButton;

        public PublishImageViewHolder() {
            super(R.layout.fabu_item);

            albumImage = findViewById(R.id.iv_album);
            deleteButton = findViewById(R.id.iv_del);
        }

        @Override
        public void onBindView(int position) {
            // TextUtils.isEmpty treats both null and "" as the add tile, so either value in the
            // list produces it.
            String album = PublishImageAdapter.this.getItem(position);
            // 空地址表示添加按钮
            if (TextUtils.isEmpty(album)) {
                // The add tile loads a local drawable through load(int) instead of an address through
                // load(String). It uses the same transform pair and truncated radius as the photos.
                Glide.with(PublishImageAdapter.this.getContext())
                        .load(R.drawable.fabu_add_ic)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                                (int) PublishImageAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                        )))
                        .into(albumImage);
                // The delete button is hidden so the add tile cannot be deleted. The other branch
                // shows it again for reused holders.
                deleteButton.setVisibility(View.GONE);
            } else {
                // Photo addresses get the same CenterCrop plus RoundedCorners pair as the add
                // tile, so all cells match in shape.
                Glide.with(PublishImageAdapter.this.getContext())
                        .load(album)
                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(
                                (int) PublishImageAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                        )))
                        .into(albumImage);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
