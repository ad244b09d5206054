/*
 * Shows a search field and a paged list of tag items, fetches results from HomeTagApi by keyword
 * and opens DetailsActivity when a row is tapped. The search button doubles as a close button: the
 * text watcher swaps its label and onClick reads that label to decide. Rows that carry a VIP offer
 * send non-VIP users to an outside link, and the three haoping fields remember that visit until
 * onResume checks whether the user stayed away more than 5 seconds. If so, vipadd marks the stored
 * user as VIP for one day and opens the remembered item.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.http.request.PostRequest;
import com.hjq.shape.view.ShapeTextView;
import com.hjq.widget.layout.WrapRecyclerView;
import com.hjq.widget.view.ClearEditText;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.HomeTagApi;
import com.org.cqxzch.tiktok.http.api.VipAddApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import shared.SharedView;
import shared.ViewsProvider;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.List;

import okhttp3.Call;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import util.StringUtils;

import adapter.HomeTagAdapter;

import app.dialog.MessageDialog;

public class SearchActivity extends AppActivity implements OnRefreshLoadMoreListener {


    /**
     * Wall-clock milliseconds when the offer link was opened; 0 means no visit is pending, and
     * onResume treats it as the reset state.
     */
    private long haopingtime;

    /**
     * Item whose details open once the offer visit counts; null when nothing is pending.
     */
    private HomeTagApi.ItemBean haopingitem;

    /**
     * Offer dialog left open while the user is away, so it can be dismissed on return.
     */
    private BaseDialog haopingdialog;


    /** 搜索输入框 */
    public ClearEditText mInputView;

    /**
     * Holds the result rows plus the current page number and last-page flag that loadList reads
     * and writes.
     */
    public HomeTagAdapter mAdapter;

    public ShapeTextView mBtnView;

    private SmartRefreshLayout mRefreshLayout;

    public WrapRecyclerView mRecyclerView;


    @Override
    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig()
                .statusBarColor(R.color.white);
    }

    /**
     * Cancels pending requests tagged with this class's simple name, the tag loadList and vipadd
     * both use, so their callbacks do not run after the screen closes.
     */
    @Override
    public void finish() {
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_activity;
    }

    @Override
    public void initData() {
        UserInfo userinfo = UserManager.getInstance().getUserInfo();
        if (userinfo == null) {
            userinfo = new UserInfo();
        }

    }

    @Override
    public void initView() {
        // The search field is registered as the shared view before apply runs, so the transition
        // has a view to animate.
        transition.TransitionHelper.register(this, new ViewsProvider() {
            @Override
            public SharedView[] provideViews() {
                return new SharedView[]{
                        new SharedView<>(findViewById(R.id.cet_home_hint)),
                };
            }
        });

        transition.TransitionHelper.apply(this);


        mInputView = findViewById(R.id.cet_home_hint);
        mBtnView = findViewById(R.id.tv_ss);
        setOnClickListener(mBtnView);


        // Empty text shows search_back on the button and any text shows search_btn; onClick relies
        // on this label to choose between closing and searching.
        mInputView.addTextChangedListener(new TextWatcher() {

            // CharSequence s 变化前的字符串

            // int start  开始变化的位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)){
                    mBtnView.setText(R.string.search_back);
                }else{
                    mBtnView.setText(R.string.search_btn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mRecyclerView = findViewById(R.id.rv_sliding);


        mRefreshLayout = findViewById(R.id.rl_status_refresh);


        mAdapter = new HomeTagAdapter(this);

        // The route for a tapped row depends first on whether the item carries a complete VIP
        // offer, then on VIP status.
        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            HomeTagApi.ItemBean HomeTagItem = mAdapter.getItem(position);
            // If any of the three offer fields is empty, the item has no usable offer and takes
            // the plain route.
            if (TextUtils.isEmpty(HomeTagItem.getChange_to_vip_title())
                    || TextUtils.isEmpty(HomeTagItem.getChange_to_vip_url())
                    || TextUtils.isEmpty(HomeTagItem.getChange_to_vip_btn())
            ) {
                if (isVip()){
                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                    intent.putExtra("item", HomeTagItem);
                    intent.putExtra("autoshow", false);
                    startActivity(intent);
                }else{
                    // A new UserStore stands in when none is stored, so the flag check below needs
                    // no null guard.
                    UserStore userstore = UserManager.getInstance().getUserStore();
                    if (userstore == null) {
                        userstore = new UserStore();
                    }
                    // A free-view flag of "1" lets non-VIP users straight through, the same as VIP
                    // users.
                    if (StringUtils.isEqual(userstore.getFreeViewFlag(), "1")) {
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("item", HomeTagItem);
                        intent.putExtra("autoshow", false);
                        startActivity(intent);
                    }else{
                        // Both dialog buttons open the details; only confirm passes autoshow true.
                        new MessageDialog.MessageDialogBuilder(getContext())
                                .setTitle( "温馨提示")
                                .setMessage("完整观看视频即可查看完整访客记录")
                                .setConfirm("立即观看")
                                .setCancel("取消观看")
                                .setListener(new MessageDialog.MessageListener() {
                                    @Override
                                    public void onCancel(BaseDialog dialog) {
                                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                                        intent.putExtra("item", HomeTagItem);
                                        intent.putExtra("autoshow", false);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onConfirm(BaseDialog dialog) {
                                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                                        intent.putExtra("item", HomeTagItem);
                                        intent.putExtra("autoshow", true);
                                        startActivity(intent);
                                    }
                                })
                                .show();
                    }
                }

            } else {
                // For an item with a full offer, VIP users open the details without an autoshow
                // extra, and others get a dialog built from the item's own offer text.
                if (isVip()){
                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                    intent.putExtra("item", HomeTagItem);
                    startActivity(intent);
                }else{
                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle( "温馨提示")
                            .setMessage(HomeTagItem.getChange_to_vip_title())
                            .setConfirm(HomeTagItem.getChange_to_vip_btn())
                            .setCancel("关闭")
                            .setListener(new MessageDialog.MessageListener() {
                                @Override
                                public void onCancel(BaseDialog dialog) {
                                    // Cancel opens details only for an item left pending by an
                                    // earlier offer visit, then clears all three pending fields
                                    // and closes the dialog.
                                    haopingdialog = dialog;
                                    Intent intent = new Intent(getContext(), DetailsActivity.class);
                                    intent.putExtra("item", haopingitem);
                                    if (haopingitem != null) startActivity(intent);
                                    haopingtime = 0;
                                    haopingitem = null;
                                    haopingdialog.dismiss();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(BaseDialog dialog) {
                                    try {
                                        // Time, item and dialog are stored before leaving the app
                                        // so onResume can measure how long the user was away.
                                        haopingtime = System.currentTimeMillis();
                                        haopingitem = HomeTagItem;
                                        haopingdialog = dialog;
                                        // Opens the offer URL with ACTION_VIEW; the dialog stays
                                        // open behind it.
                                        Intent intent = new Intent("android.intent.action.VIEW");
                                        Uri uri = Uri.parse(HomeTagItem.getChange_to_vip_url());
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }catch(android.content.ActivityNotFoundException anfe){
                                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                                        intent.putExtra("item", haopingitem);
                                        startActivity(intent);
                                        haopingtime = 0;
                                        haopingitem = null;
                                        haopingdialog.dismiss();
                                    }
                                }
                            })
                            .show();
                }
            }
        });


        mRecyclerView.setAdapter(mAdapter);


        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }



    /**
     * Runs on every return to the screen. With nothing pending, all three fields are cleared. With
     * a pending visit, an absence longer than 5000 ms calls vipadd and a shorter one discards the
     * visit. Example: a link opened at 10,000 ms and a resume at 16,000 gives 6,000 > 5000, so
     * vipadd runs; a resume at 13,000 gives 3,000 and the visit is dropped.
     */
    @Override
    public void onResume() {
        if (haopingdialog == null || haopingitem == null || haopingtime == 0){
            haopingtime = 0;
            haopingitem = null;
            haopingdialog = null;
        }else{
            long time = System.currentTimeMillis();
            if (time - haopingtime > 5000) {
                //新增会员
                vipadd();
            }else{
                haopingtime = 0;
                haopingitem = null;
                haopingdialog = null;
            }
        }
        super.onResume();
    }

    /**
     * Reports the new membership with a POST under the same tag as loadList, so finish cancels it
     * too.
     */
    private void vipadd(){
        ((PostRequest) EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new VipAddApi()
                        .setCacheMode(CacheMode.NO_CACHE)))
                .request(new HttpCallback<HttpData<VipAddApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<VipAddApi.Bean> data) {

                    }

                    @Override
                    public void onFail(Exception e) {
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    // The local update sits in onEnd, not onSucceed. It marks the stored user VIP
                    // with an expiry one day ahead, opens the pending item and clears the pending
                    // state.
                    @Override
                    public void onEnd(Call call) {
                        UserInfo userinfo = UserManager.getInstance().getUserInfo();
                        userinfo.setVipStatus(1);
                        try {
                            // 3600 * 24 * 1000 = 86,400,000 ms, one day, which still fits in an
                            // int before it is added to the long time; the date is written as
                            // year, month and day followed by 到期.
                            long time = System.currentTimeMillis() + 3600 * 24 *1000;
                            userinfo.setVipExpireTime(new SimpleDateFormat("yyyy年MM月dd日").format(time) + "到期"); } catch (Exception e) { }
                        UserManager.getInstance().saveUserInfo(userinfo);
                        Intent intent = new Intent(getContext(), DetailsActivity.class);
                        intent.putExtra("item", haopingitem);
                        startActivity(intent);
                        haopingtime = 0;
                        haopingitem = null;
                        haopingdialog.dismiss();
                    }
                });
    }

    /**
     * Hides the search field's soft keyboard whenever the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        //close search keyboard
        hideKeyboard(mInputView);
    }

    @Override
    public void onClick(View view) {
        // The button label picks the action: "关闭" closes the screen, and any other label starts a
        // new search from page 1.
        if (view.getId() == R.id.tv_ss) {
            if(StringUtils.isEqual(mBtnView.getText().toString(),"关闭")){
                finish();
            }else{
                loadNewList();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh always reloads from page 1.
        loadNewList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Pull-up asks for the page after the adapter's current one.
        loadMoreList();
    }

    private void loadNewList() {
        // The adapter is reset to page 1 before loading, so loadList requests the first page.
        mAdapter.setPageNumber(1);

        loadList(false);
    }

    private void loadMoreList() {

        loadList(true);

    }

    /**
     * Sends the trimmed keyword with a page number: the stored page for a new list, or the stored
     * page + 1 for load-more. Example: with the adapter on page 2, load-more asks for page 3,
     * while a search after loadNewList asks for page 1.
     */
    private void loadList(boolean loadmore) {



        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new HomeTagApi()
                        .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE)
                        .setKeyword(mInputView.getText().toString().trim())
                        .setPage(loadmore ? mAdapter.getPageNumber() + 1: mAdapter.getPageNumber())
                )
                .request(new HttpCallback<HttpData<HomeTagApi.Bean>>(this) {

                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onSucceed(HttpData<HomeTagApi.Bean> data) {
                        if( data == null || data.getData() == null ){

                        }else{
                            // A page of 1 or lower replaces the rows and a later page appends
                            // them. The adapter then takes the page number and last-page flag the
                            // server returned, so the next load-more counts from there.
                            HttpListData.ListBean<HomeTagApi.ItemBean> listBean = data.getData().getAlist();
                            List<HomeTagApi.ItemBean> list = listBean.getItems();
                            //判断页码情况
                            if(listBean.getPage()<=1){
                                mAdapter.setItems(list);
                            }else{
                                mAdapter.appendItems(list);
                            }
                            //页码和是否最后一页
                            mAdapter.setPageNumber(listBean.getPage());
                            mAdapter.setLastPage(listBean.isLastPage());
                            // Pull-up loading is switched off once the last page has arrived.
                            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                        }
                    }

                    @Override
                    public void onSucceed(HttpData<HomeTagApi.Bean> data, boolean isCache) {
                        super.onSucceed(data, isCache);
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Stops whichever animation started the request, load-more or refresh, and
                        // hides any loading dialog.
                        if (loadmore){
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                        }else{
                            mRefreshLayout.finishRefresh();
                        }
                        hideDialog();
                    }
                });

    }
}
