/*
 * Binds the rows of an account list: a nickname, a description text, a circular avatar and a
 * follow button. A row's button is hidden when the account is the viewer's own or is already
 * followed, and it is shown otherwise.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.org.cqxzch.tiktok.http.api.AuthListApi;

import util.StringUtils;

/**
 * 我关注-做认证
 */
public final class AuthListAdapter extends AppAdapter<AuthListApi.Bean> {

    public AuthListAdapter(Context context) {
        super(context);
    }

    @Override
    @NonNull
    public AuthListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AuthListViewHolder();
    }

    public final class AuthListViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        /**
         * 昵称
         */
        public final TextView nickname;

        /**
         * 描述
         */
        public final TextView desc;

        /**
         * 头像
         */
        public final AppCompatImageView avatar;

        /**
         * 关注按钮，本人或已关注时隐藏
         */
        public final Button followButton;

        /**
         * Looks up the four views once from the hu_item layout, so binding only sets their
         * content.
         */
        public AuthListViewHolder() {
            super(R.layout.hu_item);
            nickname = findViewById( R.id.tv_nickname );
            desc = findViewById( R.id.tv_desc );
            avatar = findViewById( R.id.iv_avatar );
            followButton = findViewById( R.id.btn_gz );
        }

        @Override
        public void onBindView(int position) {
            AuthListApi.Bean data = AuthListAdapter.this.getItem(position);

            nickname.setText( data.getDy_name() );

            // Both branches set the visibility because holders are reused. A button hidden for an
            // own or followed account would otherwise stay hidden when the holder is rebound to an
            // unfollowed one. Only the string "yes" in either field hides the button, so any other
            // value, such as "no", leaves it visible.
            if( StringUtils.isEqual( data.getIsself(), "yes" ) || StringUtils.isEqual( data.getIsgz(), "yes" )) {
                followButton.setVisibility( View.GONE );
            } else {
                followButton.setVisibility( View.VISIBLE );
            }

            desc.setText( data.getFs_num() );
            // CenterCrop first fills the view, then CircleCrop cuts that result to a circle, so
            // the circle is taken from an already filled image.
            Glide.with( AuthListAdapter.this.getContext() )
                    .load( data.getDy_head_img() )
                    .transform( new MultiTransformation<>( new CenterCrop(), new CircleCrop()) )
                    .into( avatar );
        }
    }
}
