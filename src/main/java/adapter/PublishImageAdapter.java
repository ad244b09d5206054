package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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
        return new GridLayoutManager(context, 3);
    }

    @Override
    @o0_2
    public PublishImageViewHolder H(@o0_2 ViewGroup parent, int viewType) {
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
            // TextUtils.isEmpty treats null the same as an empty string, so a null entry also
            // becomes the add tile.
            String album = PublishImageAdapter.this.getItem(position);
            // 空地址表示添加按钮
            if (TextUtils.isEmpty(album)) {
                // The add tile loads a local drawable through m(...) instead of an address through
                // t(...). It uses the same transform pair and truncated radius as the photos.
                r8.a_2.j(PublishImageAdapter.this.getContext())
                        .m(R.drawable.fabu_add_ic)
                        .L0(new k4.g_2<>(new u4.n_2(), new g0_2(
                                (int) PublishImageAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                        )))
                        .k1(albumImage);
                // Both branches set the delete button's visibility, so a recycled view never keeps
                // the wrong state. The add tile can never be deleted.
                deleteButton.setVisibility(View.GONE);
            } else {
                r8.a_2.j(PublishImageAdapter.this.getContext())
                        .t(album)
                        .L0(new k4.g_2<>(new u4.n_2(), new g0_2(
                                (int) PublishImageAdapter.this.getResources().getDimension(com.hjq.base.R.dimen.dp_5)
                        )))
                        .k1(albumImage);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
