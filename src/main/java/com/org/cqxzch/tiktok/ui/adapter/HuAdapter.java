/*
 * Binds account records into rows with a nickname, a count line, a round avatar and a follow
 * button. Each bind reads one record and sets all four views, so a recycled row carries nothing
 * over from its previous item.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.AuthListApi;

import com.bumptech.glide.load.MultiTransformation;

import com.bumptech.glide.Glide;

import util.StringUtils;

public final class HuAdapter extends AppAdapter<AuthListApi.Bean> {

    public HuAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserViewHolder();
    }

    private final class UserViewHolder extends AppAdapter<?>.ViewHolder {

        private final TextView nicknameView;

        private final TextView descView;

        private final AppCompatImageView avatarView;

        private final Button followButton;

        private UserViewHolder() {
            super(R.layout.hu_item);
            nicknameView = findViewById(R.id.tv_nickname);
            descView = findViewById(R.id.tv_desc);
            avatarView = findViewById(R.id.iv_avatar);
            followButton = findViewById(R.id.btn_gz);
        }

        @Override
        public void onBindView(int position) {
            AuthListApi.Bean item = getItem(position);
            nicknameView.setText(item.getDy_name());
            // The follow button is hidden when the record is the user's own account or is already
            // followed, both flagged by the string "yes"; any other value shows it. Both branches
            // set the visibility, so a recycled row never keeps the previous state.
            if (StringUtils.isEqual(item.getIsself(), "yes") || StringUtils.isEqual(item.getIsgz(), "yes")) {
                followButton.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
            }
            // The second line shows the record's fans count field.
            descView.setText(item.getFs_num());
            // The avatar is cropped to fill its bounds first, then masked to a circle.
            Glide.with(getContext())
                    .load(item.getDy_head_img())
                    .transform(new MultiTransformation<>(
                            new CenterCrop(),
                            new CircleCrop()))
                    .into(avatarView);
        }
    }
}
