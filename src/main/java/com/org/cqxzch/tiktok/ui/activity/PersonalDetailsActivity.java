/*
 * Shows the user's own posts from MyPyqApi as a paged list with pull-to-refresh and load-more, in
 * the same way as the other list screens. The adapter keeps the current page number and last-page
 * flag, and only successful replies update them. Each item's more button opens a popup sized like
 * the first clicked item, and its delete entry posts AirwDelApi. A non-null delete reply shows the
 * server's message, and confirming it removes the item locally and raises HomeFragment.needSX.
 */
package com.org.cqxzch.tiktok.ui.activity;

import androidx.annotation.NonNull;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.AirwDelApi;
import com.org.cqxzch.tiktok.http.api.JingXuanApi;
import com.org.cqxzch.tiktok.http.api.MyPyqApi;
import com.org.cqxzch.tiktok.http.api.ReportApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.http.model.HttpListData;
import com.org.cqxzch.tiktok.ui.fragment.HomeFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import okhttp3.Call;

import adapter.JingXuanAdapter2;

import app.dialog.MessageDialog;

import popup.MorePopup;

public class PersonalDetailsActivity extends AppActivity implements OnRefreshLoadMoreListener {
    public WrapRecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Holds the items together with the page number and last-page flag that loadList reads to pick
     * the next page.
     */
    public JingXuanAdapter2 mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.personaldetails_activity;
    }

    /**
     * 加载新的列表
     */
    private void loadNewList() {
        // A refresh asks for page 1 and replaces the list; the page moves only when a reply comes.
        loadList(false);
    }

    /**
     * 加载更多列表
     */
    private void loadMoreList() {
        loadList(true);
    }

    /**
     * Requests page 1 on refresh and the next page on load more. For example, at page 2 a load more
     * requests page 3.
     */
    private void loadList(boolean isLoadMore) {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new MyPyqApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setPage((!isLoadMore) ? 1 : (mAdapter.getPageNumber() + 1)))
                .request(new HttpCallback<HttpData<HttpListData<JingXuanApi.Bean>>>(this) {
                    @Override
                    public void onStart(Call call) {
                    }

                    // Stops whichever indicator this request started; a load-more also updates the
                    // no-more-data footer from the adapter's last-page flag.
                    @Override
                    public void onEnd(Call call) {
                        if (isLoadMore) {
                            mRefreshLayout.finishLoadMore();
                            mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                        } else
                            mRefreshLayout.finishRefresh();
                    }

                    @Override
                    public void onSucceed(HttpData<HttpListData<JingXuanApi.Bean>> result) {
                        // A reply with code 230 returns early and leaves the list, the page number
                        // and the footer as they were.
                        if (result != null && result.getCode() == 230)
                            return;
                        if (result == null || result.getData() == null || result.getData().getList() == null)
                            return;

                        HttpListData<JingXuanApi.Bean> embed = result.getData();
                        HttpListData.ListBean<JingXuanApi.Bean> list = embed.getList();
                        List<JingXuanApi.Bean> items = list.getItems();
                        // The page in the reply, not the request, picks replace or append: a
                        // page-1 reply replaces the list and a page-3 reply appends to it.
                        if (list.getPage() <= 1)
                            mAdapter.setItems(items);
                        else
                            mAdapter.appendItems(items);
                        // Only a successful reply moves the page, so after a failed load-more the
                        // next one asks for the same page again.
                        mAdapter.setPageNumber(list.getPage());
                        mAdapter.setLastPage(list.isLastPage());

                        mRefreshLayout.setNoMoreData(mAdapter.isLastPage());
                    }

                });
    }

    @Override
    public void finish() {
        EasyHttp.cancel(getClass().getSimpleName());

        super.finish();
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_sliding);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);

        mAdapter = new JingXuanAdapter2(this);
        mAdapter.setOnChildClickListener(R.id.ll_more, (recyclerView, childView, position) -> {
            // the menu takes the size of the first clicked item
            if (itemWidth == itemHeight && itemWidth == 0) {
                itemWidth = childView.getWidth();
                itemHeight = childView.getHeight();
            }
            final JingXuanApi.Bean item = mAdapter.getItem(position);
            if (childView.getId() == R.id.ll_more) {
                final MorePopup.Builder menu = new MorePopup.Builder(getContext())
                        .setWidth(itemWidth)
                        .setHeight(itemHeight);
                // One listener serves both popup entries, registered for ll_del and ll_cancle; the
                // menu stays open during a delete until the server replies.
                menu.setOnClickListener(v -> {
                            switch (v.getId()) {
                                case R.id.ll_cancle:
                                    menu.dismiss();
                                    break;

                                case R.id.ll_del:
                                    del(menu, item);
                                    break;

                            }
                        },
                        R.id.ll_del, R.id.ll_cancle);
                menu.showAsDropDown(childView);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    /**
     * Sends the item's aid as wid. Any non-null reply shows its message, and the item is removed
     * on confirm whatever the reply code; a failure only closes the menu and reports the error.
     */
    private void del(MorePopup.Builder menu, final JingXuanApi.Bean item) {
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new AirwDelApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setWid(item.getAid()))
                .request(new HttpCallback<HttpData<ReportApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ReportApi.Bean> result) {
                        if (result == null)
                            return;

                        new MessageDialog.MessageDialogBuilder(getActivity())
                                .setTitle("温馨提示")
                                .setMessage(result.getCode_str())
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(null)
                                .setListener(confirm -> {
                                    menu.dismiss();
                                    mAdapter.removeItem(item);
                                    HomeFragment.needSX = true;
                                })
                                .show();
                    }

                    @Override
                    public void onFail(Exception e) {
                        menu.dismiss();

                        super.onFail(e);
                    }
                });
    }

    /**
     * Both stay 0 until the first more-button click copies that item's size, which later menus
     * then reuse.
     */
    private int itemWidth, itemHeight;

    @Override
    public void initData() {
        // The first load asks for page 1, the same as a pull-to-refresh.
        loadNewList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreList();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadNewList();
    }
}
