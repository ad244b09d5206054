/*
 * Shows a paged feed of JingXuanApi items in a pull-to-refresh list. Page 1 is loaded when the
 * view is built and on each refresh, and the next page is loaded on load more, all through
 * loadList. A click on an item's more button opens a popup that either reports the item or shares
 * it through WeChat. In fangke mode, clicks are blocked and the title bar's right button offers a
 * way out. The activity's tempBean is shared state: initData puts it on top, a refresh clears it,
 * and a page-1 reply keeps it on top until the server lists its aid. onResume and onPause bracket
 * a report of the visible rows to AuthTotalApi.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.http.api.AuthTotalApi;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.JubaoActivity;
import com.org.cqxzch.tiktok.wxapi.WeChatShareHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import adapter.JingXuanAdapter;

import com.hjq.base.BaseAdapter;

import dialog.WelcomeDialog;

import popup.MorePopup;

import manager.AppManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import log.Logger;

import util.StringUtils;

/**
 * The fragment is its own listener for both pull-to-refresh and load-more gestures, registered in
 * initView.
 */
public final class CircleFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    public static CircleFragment newInstance() {
        return new CircleFragment();
    }

    /**
     * Besides the rows, the adapter keeps the current page number and the last-page flag that
     * loadList reads and updates.
     */
    public JingXuanAdapter mAdapter;


    public WrapRecyclerView mRecyclerView;
    private TitleBar mTitleBar;
    private SmartRefreshLayout mRefreshLayout;

    private boolean canUp = true;
    /**
     * Both sizes stay 0 until the first item click and keep that value for the fragment's life;
     * for example, a first click on a 1080x400 row fixes every later popup at 1080x400.
     */
    private int popupWidth, popupHeight;

    @Override
    public int getLayoutId() {
        return R.layout.circle_fragment;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        // The right title only appears in fangke mode, which matches onRightClick acting only in
        // that mode.
        if (getAttachActivity().isFangke) {
            mTitleBar.setRightTitle("退出访客模式");
        }
        mRecyclerView = findViewById(R.id.rv_sliding);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);
        mAdapter = new JingXuanAdapter(getAttachActivity());
        BaseAdapter.OnItemClickListener listener = (recyclerView, view, position) -> {
            if (getAttachActivity().isFangke) {
                Logger.tag("游客模式: ").debug("不准点击");
                getAttachActivity().showFangkeDialog();
                return;
            }
            // The popup takes the size of the first clicked item view
            if(popupWidth==popupHeight&&popupWidth==0){
                popupWidth=view.getWidth();
                popupHeight=view.getHeight();
            }
            // The item is captured here because the popup's click lambda runs later and needs the
            // row that was clicked.
            final JingXuanApi.Bean item = mAdapter.getItem(position);
            if (view.getId() == R.id.ll_more) {
                MorePopup.Builder popup = new MorePopup.Builder(getContext()).setWidth(popupWidth).setHeight(popupHeight);
                popup.setOnClickListener(v -> {
                    if (v.getId() == R.id.ll_jubao) {
                        popup.dismiss();
                        Intent intent = new Intent(getContext(), JubaoActivity.class);
                        // The report screen receives the item's aid under the key "aid".
                        intent.putExtra("aid", item.getAid());
                        startActivity(intent);
                    } else if (v.getId() == R.id.ll_share) {
                        popup.dismiss();
                        WeChatShareHelper.shareWebpageByUrl(getAttachActivity(), item.getShareurl(), item.getTitle(), item.getDesc(), item.getShare_pic(), null);
                    }
                }, R.id.ll_share, R.id.ll_jubao);
                popup.showAsDropDown(view);
            }
        };
        mAdapter.setOnChildClickListener(R.id.ll_more, listener);
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshLoadMoreListener(this);
        // The first page is requested as soon as the view is built; unlike onRefresh, this does
        // not clear tempBean.
        loadNewList();

    }

    @Override
    public void initData() {
        // Relies on mAdapter having been created in initView; a pending post from the activity is
        // placed at position 0 ahead of the loaded rows.
        if (getAttachActivity().tempBean != null) {
            mAdapter.insertItem(0, getAttachActivity().tempBean);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        // 使用沉浸式状态栏
        return !super.isStatusBarEnabled();
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing tempBean first means the page-1 reply will not insert it again.
        getAttachActivity().tempBean = null;
        loadNewList();
    }


    private void loadMoreList() {
        loadList(true);
    }

    private void loadNewList() {
        loadList(false);
    }

    /**
     * When refresh is true, this asks for the page after the adapter's current one. When false, it
     * asks for page 1; the page moves only when a reply comes. After page 3, a load more requests
     * page 4.
     */
    private void loadList(boolean refresh) {
        int page = refresh ? mAdapter.getPageNumber() : 1;
        if (refresh) page++;
        EasyHttp.get(this)
                .tag(CircleFragment.class.getSimpleName())
                .api(new JingXuanApi().setCacheMode(CacheMode.NO_CACHE)
                        .setPage(page)
                        .setTx_wrnm(getAttachActivity().isFangke ? "yes" : "no")
                )
                .request(new HttpCallback<HttpData<HttpListData<JingXuanApi.Bean>>>(isLoading() ? this : null) {

                    @Override
                    public void onSucceed(HttpData<HttpListData<JingXuanApi.Bean>> data) {
                        // 获取服务器返回的资源列表
                        if (data != null && data.getCode() == 230) {
                            return;
                        }
                        if (data != null && data.getData() != null && data.getData().getList() != null) {
                            HttpListData.ListBean<JingXuanApi.Bean> bean = data.getData().getList();
                            List<JingXuanApi.Bean> items = bean.getItems();
                            // Whether the list is replaced or extended depends on the page in the
                            // reply, not on the refresh flag: any reply page of 1 or less replaces
                            // the list.
                            if (bean.getPage() <= 1) {
                                // 设置新的数据
                                mAdapter.setItems(items);
                                // A pending tempBean stays on top until the server lists the post.
                                JingXuanApi.Bean temp = getAttachActivity().tempBean;
                                // The loop stops once temp becomes null. For example, with
                                // tempBean aid "A" and reply aids "B","A", temp is cleared at i=1
                                // and nothing is inserted.
                                for (int i = 0; temp != null && items != null && i < items.size(); i++) {
                                    if (StringUtils.isEqual(items.get(i).getAid(), temp.getAid())) temp = null;
                                }
                                if (temp != null) mAdapter.insertItem(0, temp);
                            } else {
                                // 添加更多的数据
                                mAdapter.appendItems(items);
                            }
                            // The page from the reply is stored, so the next load more asks for
                            // that page plus one.
                            mAdapter.setPageNumber(bean.getPage());
                            mAdapter.setLastPage(bean.isLastPage());
                            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                        }
                    }


                    @Override
                    public void onStart(Call call) {

                    }

                    @Override
                    public void onEnd(Call call) {
                        // Here refresh true means a load-more request, so that footer is finished
                        // and the no-more flag is applied again; otherwise the pull-to-refresh
                        // header is finished.
                        if (refresh) {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                        } else {
                            mRefreshLayout.finishRefresh();
                        }

                    }
                });
    }

    @Override
    public void finish() {
        // The list and stats requests share this tag, so any still pending are cancelled before
        // the fragment finishes.
        EasyHttp.cancel(CircleFragment.class.getSimpleName());
        super.finish();
    }

    /**
     * Rows to report are buffered here; the list is created on first use and emptied after each
     * report.
     */
    private List<JingXuanApi.Bean> look_items;
    private long starttime;
    int mFirstVisiblePosition, mLastVisiblePosition;

    @Override
    public void onResume() {
        super.onResume();
        // The start time is kept in milliseconds; auth_total sends the elapsed whole seconds.
        starttime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page stops being shown (another tab, or the app left): report the rows on screen.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        // These are adapter positions; when no row is shown, the first one is NO_POSITION and no
        // report is sent.
        mFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        mLastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        if (mFirstVisiblePosition != RecyclerView.NO_POSITION) auth_total();
    }

    private void auth_total() {
        if (getAttachActivity().isFangke) {
            Logger.tag("游客模式: ").debug("不统计！");
            return;
        }
        if (look_items == null) look_items = new ArrayList<>();
        // With an empty adapter, the method returns before sending any request.
        if (mAdapter.getItemCount() == 0) return;
        // Both ends of the range are included: a first position of 2 and a last of 4 adds items 2,
        // 3 and 4.
        look_items.add(mAdapter.getItem(mFirstVisiblePosition));
        for (int i = mFirstVisiblePosition + 1; i <= mLastVisiblePosition; i++) {
            look_items.add(mAdapter.getItem(i));
        }
        // Each aid gets three keys: id[aid][jindu] set to "100", id[aid][time] and id[aid][uid].
        // Rows with a null or empty aid are skipped, and a repeated aid overwrites its own keys.
        Map<String, String> map = new HashMap();
        map.clear();
        for (int i = 0; i < look_items.size(); i++) {
            JingXuanApi.Bean bean = look_items.get(i);
            if (bean != null && !TextUtils.isEmpty(bean.getAid())) {
                map.put("id[" + bean.getAid() + "][jindu]", "100");
                // Integer division truncates, so 75,900 ms since onResume is sent as "75".
                map.put("id[" + bean.getAid() + "][time]", "" + (System.currentTimeMillis() - starttime) / 1000);
                map.put("id[" + bean.getAid() + "][uid]", bean.getUid());
            }
        }
        // The buffer is emptied before the request goes out, so the next pause starts from an
        // empty list.
        look_items.clear();
        EasyHttp.post(this)
                .tag(CircleFragment.class.getSimpleName())
                .api(new AuthTotalApi().setCacheMode(CacheMode.NO_CACHE).setId(map))
                .request(new HttpCallback<HttpData<AuthTotalApi.Bean>>(this) {

                    @Override
                    public void onSucceed(HttpData<AuthTotalApi.Bean> data, boolean fromCache) {
                        super.onSucceed(data, fromCache);

                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);

                    }

                    // The onStart, onEnd and one-argument onSucceed overrides are empty, so the
                    // stats request changes nothing on screen; the two-argument callbacks defer to
                    // the superclass.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<AuthTotalApi.Bean> data) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                });
    }

    @Override
    public void onRightClick(View view) {
        // Outside fangke mode, a right-title click does nothing.
        if (getAttachActivity().isFangke) {
            showFangkeOutDialog();
        }
    }

    public void showFangkeOutDialog() {
        // The dialog cannot be cancelled, so the user must choose one of its three buttons: cancel
        // opens yinsiRule, confirm calls toMain, and neutral exits.
        new WelcomeDialog.WelcomeDialogBuilder(getContext())
                .setTitle("欢迎使用悄悄朋友圈！")
                .setCancel("查看协议")
                // 退出
                .setNeutral("退出应用")
                .setConfirm("同意并继续")
                .setCancelable(false)
                .setListener(new WelcomeDialog.WelcomeDialogListener() {

                    @Override
                    public void onNeutral(BaseDialog dialog) {
                        toast("正在退出...");
                        // Exiting takes two delays: 2000 ms after the toast the task moves to the
                        // back, and 300 ms later AppManager finishes all activities.
                        postDelayed(() -> this.backgroundThenExit(), 2000);
                    }

                    public void clearLocalData() {
                        AppManager.getInstance().finishAll();
                    }

                    private void backgroundThenExit() {
                        getAttachActivity().moveTaskToBack(false);
                        postDelayed(() -> clearLocalData(), 300);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        getAttachActivity().yinsiRule();
                    }

                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        getAttachActivity().toMain();
                    }
                })
                .show();
    }

}
