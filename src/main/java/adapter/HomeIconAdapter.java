/*
 * Shows a list of avatar image addresses as circular icons, one per item. It serves as the nested
 * avatar strip inside each HomeTagAdapter row.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.org.cqxzch.tiktok.R;

/**
 * 用户头像
 */
public final class HomeIconAdapter extends AppAdapter<String> {

    public HomeIconAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public HomeIconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeIconViewHolder();
    }

    /**
     * Holders keep no per-item state, so any holder can be rebound to any position.
     */
    public final class HomeIconViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 头像
         */
        public final AppCompatImageView icon;

        /**
         * The home_item_icon layout supplies the single image view, and the holder keeps it so
         * that each bind only starts a new load.
         */
        public HomeIconViewHolder() {
            super(R.layout.home_item_icon);

            icon = findViewById(R.id.iv_home_sliding_icon);
        }

        @Override
        public void onBindView(int position) {
            // Each item is an avatar address passed directly to load(...). It uses the same CenterCrop
            // plus CircleCrop pair as the other avatar lists in this package.
            Glide.with(HomeIconAdapter.this.getContext())
                    .load(HomeIconAdapter.this.getItem(position))
                    .transform(new MultiTransformation<>(new CenterCrop(),
                            new CircleCrop()))
                    .into(icon);
        }
    }
}
