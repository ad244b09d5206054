/*
 * Feed adapter that mixes posts and express ads in one list of JingXuanApi.Bean items. An item
 * whose index is not -1 is drawn as an ad, using the view found for it in expressAds. Any other
 * item is drawn as a post with an avatar, a name, a time, text and an image grid. Each holder owns
 * a CircleImgAdapter for the post images; tapping an image opens ImagePreviewActivity with that
 * holder's image list and the tapped position. If an ad view cannot be attached, the item is
 * dropped from the map and, after the layout pass, from the list.
 */
package com.org.cqxzch.tiktok.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.hjq.base.BaseAdapter;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppAdapter;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.ui.activity.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.Glide;

public final class CircleAdapter extends AppAdapter<JingXuanApi.Bean> {

    /**
     * The key is the list item itself, so lookups depend on the bean's equals/hashCode. An ad item
     * with no entry shows an empty container.
     */
    public HashMap<JingXuanApi.Bean, TTNativeExpressAd> expressAds = new HashMap<>();

    public CircleAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public CircleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Posts and ads share a single holder layout; onBindView switches between them by changing
        // visibility.
        return new CircleViewHolder();
    }

    public final class CircleViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        public final AppCompatImageView avatarView;
        public final TextView nicknameView;
        public final TextView timeView;
        public final TextView descView;
        public final RecyclerView slidingRecycler;
        /**
         * Each holder creates its own adapter, so rebinding a recycled holder replaces its images
         * through setItems.
         */
        public final CircleImgAdapter imgAdapter = new CircleImgAdapter(getContext());
        public final FrameLayout expressContainer;
        public final LinearLayout contentLayout;

        public CircleViewHolder() {
            super(R.layout.circle_item);
            expressContainer = findViewById(R.id.express_container);
            contentLayout = findViewById(R.id.content_layout);
            slidingRecycler = findViewById(R.id.rv_sliding);
            // The preview reads imgAdapter.getItems() at click time, so it gets the images of
            // whichever post was last bound to this holder.
            imgAdapter.setOnItemClickListener((recyclerView, itemView, position) -> openImagePreview(recyclerView, itemView, position));
            slidingRecycler.setAdapter(imgAdapter);
            avatarView = findViewById(R.id.iv_avatar);
            nicknameView = findViewById(R.id.tv_nickname);
            timeView = findViewById(R.id.tv_time);
            descView = findViewById(R.id.tv_desc);
        }

        private void openImagePreview(RecyclerView rv, View v, int position){
            ImagePreviewActivity.start(getContext(), imgAdapter.getItems(), position);
        }

        @Override
        public void onBindView(int position) {
            JingXuanApi.Bean item = getItem(position);
                // 广告条目：显示信息流广告视图
                if (item.index != -1) {
                    contentLayout.setVisibility(View.GONE);
                    expressContainer.setVisibility(View.VISIBLE);
                    // Clearing first keeps a recycled holder from still showing the view of a
                    // previous ad.
                    expressContainer.removeAllViews();
                    TTNativeExpressAd ad = expressAds.get(item);

                    if (ad != null){
                        try {
                            // addView throws IllegalStateException if the ad view already has a
                            // parent; the catch below then drops this ad item.
                            View adView = ad.getExpressAdView();
                            // A null view leaves the container visible but empty.
                            if (adView!=null)
                                expressContainer.addView(adView);
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                            // Removed after the layout pass; the list cannot change while it binds.
                            expressContainer.post(() -> removeItem(item));
                            // The map entry goes right away, while the list removal waits for the
                            // posted runnable.
                            expressAds.remove(item);
                        }
                    }
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    // Emptying the ad container keeps a holder that last showed an ad from
                    // carrying a stale ad view under the post.
                    expressContainer.removeAllViews();
                    expressContainer.setVisibility(View.GONE);

                    descView.setText(item.getTitle());
                    nicknameView.setText(item.getName());
                    timeView.setText(item.getCreateTime());

                    // The avatar is center-cropped and then given rounded corners whose radius is
                    // the dp_5 dimension cut to whole pixels.
                    Glide.with(getContext())
                            .load(item.getHeader())
                            .transform(new MultiTransformation<>(new CenterCrop(),
                                    new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                            .into(avatarView);

                    String[] imgs = item.getImages();

                    // A null or empty array hides the grid, but the previous images in imgAdapter
                    // are hidden rather than cleared.
                    if (imgs != null && imgs.length > 0) {
                        slidingRecycler.setVisibility(View.VISIBLE);
                        // The array is turned into a List for setItems, and the preview later
                        // reads this same content back through getItems().
                        List<String> list = new ArrayList<>();
                        Collections.addAll(list, imgs);
                        imgAdapter.setItems(list);
                    } else
                        slidingRecycler.setVisibility(View.GONE);

                }


        }
    }
}
