/*
 * Shows the detail page for one item passed in the launching intent. The header fields are filled
 * at once from that item, then a post request by the item's eid replaces them with server data and
 * fills the daily list. The server's title data, kept in mTitleData, is what the link row and the
 * share button act on, so both do nothing until a response with title data has arrived. Requests
 * carry the class's simple name as their tag, which finish() uses to cancel any that are still
 * pending.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.DetailApi;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.wxapi.WeChatShareHelper;

import java.util.List;

import com.bumptech.glide.load.MultiTransformation;

import aop.SingleClick;

import okhttp3.Call;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import util.StringUtils;

import adapter.DetailsAdapter;

public class DetailsActivity extends AppActivity {

    private AppCompatImageView mIconView;
    /**
     * Set only from a successful detail response; it stays null before that, or when the response
     * has no title data.
     */
    private DetailApi.TitleBean mTitleData;
    private ShapeTextView mTitleView;
    private ShapeTextView mJrNub;
    private LinearLayout mNodata;
    private WrapRecyclerView mRecyclerView;
    private DetailsAdapter mAdapter;
    private HomeTagApi.ItemBean item;
    private ShapeTextView mZjNub;
    private Button mBtn_ksp;

    private boolean autoShow;
    String msg;

    @Override
    public int getLayoutId() {
        return R.layout.details_activity;
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.rl_next, R.id.btn_fabu, R.id.btn_ksp);

        mIconView = findViewById(R.id.iv_details_icon);
        mTitleView = findViewById(R.id.tv_details_title);
        mNodata = findViewById(R.id.ll_nodata);
        mBtn_ksp = findViewById(R.id.btn_ksp);

        mJrNub = findViewById(R.id.tv_details_jrnub);
        mZjNub = findViewById(R.id.tv_details_zjnub);


        mRecyclerView = findViewById(R.id.rv_details_sliding);
        mAdapter = new DetailsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // With no item extra the page cannot be built, so it finishes before touching any view;
        // the autoshow flag defaults to false.
        item = (HomeTagApi.ItemBean) getIntent().getSerializableExtra("item");
        autoShow = getIntent().getBooleanExtra("autoshow", false);
        if (item == null) {
            finish();
            return;
        }
        mBtn_ksp.setVisibility(View.GONE);

        mTitleView.setText(item.getTitle());
        mJrNub.setText(item.getToday());
        mZjNub.setText(item.getTotal_view_count());

        // The share picture is cropped to fill and given corners of the dp_5 dimension; the same
        // transform is reused when the server thumbnail differs.
        Glide.with(this)
                .load(item.getShare_pic())
                .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                .into(mIconView);

        detail();
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_next:
                // Needs a non-empty url from the loaded title data; a tap before the response
                // arrives, or with an empty url, is ignored.
                if (mTitleData != null && !TextUtils.isEmpty(mTitleData.getUrl())) {
                    BrowserActivity.start(getActivity(), mTitleData.getUrl());
                }
                break;
            case R.id.btn_fabu:
                // Shares as a web page through WeChat with the server title, description and
                // thumbnail; no callback is passed, so the outcome of the share is not handled
                // here.
                if (mTitleData != null && !TextUtils.isEmpty(mTitleData.getShare_url())) {
                    WeChatShareHelper.shareWebpageByUrl(this, mTitleData.getShare_url(), mTitleData.getTitle(), mTitleData.getDesc(), mTitleData.getThumb(), null);
                }
                break;
            default:
                break;
        }
    }


    //region 请求
    private void detail() {
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new DetailApi().setEid(item.getEid()))
                .request(new HttpCallback<HttpData<DetailApi.Bean>>(DetailsActivity.this) {
                    @Override
                    public void onSucceed(HttpData<DetailApi.Bean> result) {
                        // An empty response leaves the values taken from the intent item in place.
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        DetailApi.Bean bean = result.getData();
                        DetailApi.TitleBean title = bean.getTitleData();
                        if (title != null) {
                            mTitleData = title;
                            mTitleView.setText(title.getTitle());
                            // Reloading only when the thumbnail differs from the picture already
                            // shown avoids fetching the same image twice.
                            if (!StringUtils.isEqual(DetailsActivity.this.item.getShare_pic(), title.getThumb())) {
                                Glide.with(DetailsActivity.this.getContext())
                                        .load(title.getThumb())
                                        .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners((int) getResources().getDimension(R.dimen.dp_5))))
                                        .into(mIconView);
                            }
                        }

                        mJrNub.setText(bean.getToday_num());
                        mZjNub.setText(bean.getAll_num());

                        DetailApi.ListBean daylist = bean.getDaylist();
                        // The list is replaced only when the response carries items; otherwise the
                        // adapter keeps what it had, which is empty on first load.
                        if (daylist != null && daylist.getItems() != null) {
                            List<DetailApi.ItemsBean> items = daylist.getItems();
                            mAdapter.setItems(items);
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Runs after success or failure, so the no-data view also shows when the
                        // request failed and nothing was listed.
                        mNodata.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        super.onEnd(call);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void finish() {
        // Cancels by the same tag set in detail(), so a late response cannot update the views of a
        // finishing page.
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }

    private void hideCSJ() {
        hideDialog();
    }

}
