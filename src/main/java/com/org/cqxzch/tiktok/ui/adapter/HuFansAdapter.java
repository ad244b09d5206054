/*
 * Binds fan records into simple rows. Each bind takes the record at its position, writes its name
 * into the nickname view and has Glide load its head image as a circular avatar. The adapter sets
 * no listeners of its own.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.FansListApi;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.Glide;

public final class HuFansAdapter extends AppAdapter<FansListApi.Bean> {

    public HuFansAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public FansViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FansViewHolder();
    }

    private final class FansViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView nicknameView;

        private final AppCompatImageView avatarView;

        /**
         * Views are looked up once here and reused on every bind.
         */
        private FansViewHolder() {
            super(R.layout.hufans_item);
            nicknameView = findViewById(R.id.tv_nickname);
            avatarView = findViewById(R.id.iv_avatar);
        }

        @Override
        public void onBindView(int position) {
            FansListApi.Bean item= getItem(position);
            nicknameView.setText(item.getF_name());
            // CenterCrop fills the avatar bounds first and CircleCrop then masks that result, so
            // wide and tall source images both end up as a full circle.
            Glide.with(getContext())
                    .load(item.getF_headImg())
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()))
                    .into(avatarView);
        }
    }
}
