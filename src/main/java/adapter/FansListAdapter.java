/*
 * Binds a fans list in which each row shows a follower's name and a circular avatar loaded from
 * the row's head-image address. Holders look up their two views once and only set content on each
 * bind.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.org.cqxzch.tiktok.app.AppAdapter;
import com.hjq.base.BaseAdapter;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.http.api.FansListApi;

/**
 * 我关注-粉丝
 */
public final class FansListAdapter extends AppAdapter<FansListApi.Bean> {

    public FansListAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public FansListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansListViewHolder();
    }

    public final class FansListViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 昵称
         */
        public final TextView nickname;

        /**
         * 头像
         */
        public final AppCompatImageView avatar;

        /**
         * The hufans_item layout must contain both the tv_nickname and the iv_avatar views that
         * are looked up below.
         */
        public FansListViewHolder() {
            super(R.layout.hufans_item);
            nickname = findViewById( R.id.tv_nickname );
            avatar = findViewById( R.id.iv_avatar );
        }

        @Override
        public void onBindView(int position) {
            // Both the name and the avatar are set on every bind, so a reused holder never keeps
            // the text or picture of the row it showed before.
            FansListApi.Bean data = FansListAdapter.this.getItem(position);

            nickname.setText( data.getF_name() );

            // The avatar uses the same CenterCrop plus CircleCrop pair as AuthListAdapter.
            Glide.with( FansListAdapter.this.getContext() )
                    .load( data.getF_headImg() )
                    .transform( new MultiTransformation<>( new CenterCrop(), new CircleCrop()) )
                    .into( avatar );
        }
    }
}
