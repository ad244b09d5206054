/*
 * Shows a mutual-follow queue: a list of users to follow, a header with the user's own text and a
 * count, and a button that either joins the queue or jumps ahead in it. loadList fetches the list
 * together with the user's queue info (mAuthBean), and its status decides the button label and
 * description text; onClick then reads that label to choose addAuth or topAuth. Tapping a row's
 * follow button runs goGz, which opens a server URL and leaves the loading dialog up. On return,
 * onResume sees that dialog and calls chekAuth for the remembered row, which marks the row
 * followed and lowers the jump count locally. Every request shares the class-name tag, so finish
 * cancels them together.
 */
package com.org.cqxzch.tiktok.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.widget.layout.WrapRecyclerView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.TitleBarFragment;
import com.org.cqxzch.tiktok.http.api.AddAuthApi;
import com.org.cqxzch.tiktok.http.api.AuthListApi;
import com.org.cqxzch.tiktok.http.api.ChekAuthApi;
import com.org.cqxzch.tiktok.http.api.GoGzApi;
import com.org.cqxzch.tiktok.http.api.TopAuthApi;
import com.org.cqxzch.tiktok.http.model.HttpAuthListData;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.ui.activity.HomeActivity;
import com.org.cqxzch.tiktok.ui.activity.HuFansActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import adapter.AuthListAdapter;

import com.hjq.base.BaseAdapter.OnItemClickListener;

import app.dialog.MessageDialog;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import aop.SingleClick;

import okhttp3.Call;

import user.UserInfo;
import user.UserManager;

import util.StringUtils;

/**
 * desc   : 互粉
 */
public final class HuFragment extends TitleBarFragment<HomeActivity> implements OnRefreshLoadMoreListener {

    /**
     * 标题栏
     */
    private TitleBar mTitleBar;
    public WrapRecyclerView mRecyclerView;

    /**
     * Public adapter for the rows; its first item is compared with the user's uid to tell whether
     * the user is already shown at the top.
     */
    public AuthListAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private Button mBtnView;
    private TextView mDescView,mDescView2,mNubView,mHintView;

    private LinearLayout mHuLayout;

    /**
     * Queue info from the latest list response, replaced on each load. It is null before any load
     * or when a response carries none, and chekAuth lowers its jump count locally between loads.
     */
    private HttpAuthListData.ListBean.AuthBean mAuthBean;

    //点击的item
    private AuthListApi.Bean mCheckItem;

    /**
     * Never null after initView; its uid is what identifies the user's own row at the top of the
     * list.
     */
    private UserInfo mUserInfo;



    public static HuFragment newInstance() {
        return new HuFragment();
    }

    @Override
    public void finish() {
        // All requests in this fragment use this tag, so one call cancels any that are still
        // pending.
        EasyHttp.cancel(HuFragment.class.getSimpleName());
        super.finish();
    }


    @Override
    public int getLayoutId() {
        return R.layout.hu_fragment;
    }

    @Override
    public void initView() {
        mTitleBar = findViewById(R.id.title_bar);
        // In the host activity's isFangke mode the right title offers to leave that mode;
        // onRightClick in this class does nothing with the tap.
        if(getAttachActivity().isFangke) {
            mTitleBar.setRightTitle("退出访客模式");
        }
        mRecyclerView = findViewById(R.id.rv_sliding);
        mRefreshLayout = findViewById(R.id.rl_status_refresh);

        mBtnView = findViewById(R.id.btn_sc);
        mDescView = findViewById(R.id.tv_desc);
        mDescView2 = findViewById(R.id.tv_desc2);

        setOnClickListener(R.id.btn_sc);

        mAdapter = new AuthListAdapter(getAttachActivity());
        // Registered only for the btn_gz child of each row. The row is kept in mCheckItem so the
        // follow can be checked when the fragment resumes.
        OnItemClickListener itemClickListener = (recyclerView, itemView, position) -> {
            mCheckItem = mAdapter.getItem(position);
            goGz(mCheckItem.getUid());

        };
        mAdapter.setOnChildClickListener(R.id.btn_gz,itemClickListener);
        mRecyclerView.setAdapter(mAdapter);

        // The header is added after the adapter is set. Its own btn_gz gets a plain click listener
        // that opens HuFansActivity, separate from the row child listener that uses the same id.
        View headerView = mRecyclerView.addHeaderView(R.layout.hu_header);

        TextView descView = headerView.findViewById(R.id.tv_desc);
        mHuLayout = headerView.findViewById(R.id.hu_layout);
        mNubView = headerView.findViewById(R.id.tv_nub);
        mHintView = headerView .findViewById(R.id.tv_desc_hint);

        headerView.findViewById(R.id.btn_gz).setOnClickListener(v->{
            startActivity(HuFansActivity.class);
        });


        // A blank UserInfo replaces a missing one, so mUserInfo is never null for the uid checks and
        // header text below.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(userInfo == null) {
            userInfo = new UserInfo();
        }

        mUserInfo = userInfo;
        descView.setText(StringUtils.nullToEmpty(userInfo.getDesc()));
        mHintView.setText(StringUtils.nullToEmpty(userInfo.getHint()));

        mRefreshLayout.setOnRefreshLoadMoreListener(this);


    }

    @Override
    public void initData() {
        loadNewList();
    }

    @Override
    public boolean isStatusBarEnabled() {
        // Inverts the base class setting for the status bar.
        return !super.isStatusBarEnabled();
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sc:
                // The button label carries the state: "立即上车" means the user can join (status 0 or
                // 3, or after a jump), and any other label is handled as the jump button.
                String btnDesc = mBtnView.getText().toString();
                if(StringUtils.isEqual(btnDesc,"立即上车")) {
                    addAuth();
                } else {

                    AuthListApi.Bean top = mAdapter.getItem(0);

                    //如果首位是自己,则不需要进行插队
                    if(top != null && StringUtils.isEqual(top.getUid(),mUserInfo.getUid())) {

                        MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                                .setTitle("不用插队")
                                .setMessage("你当前展示在首位，无需插队，请耐心等待别人来关注你，相信会比较快了")
                                .setConfirm(getString(R.string.common_confirm))
                                .setCancel(null);
                        dialog.show();
                        return;
                    }

                    // A positive remaining follow count gets a prompt, a count of zero uses the
                    // jump; with no info loaded the tap does nothing.
                    if(mAuthBean != null) {
                        // A negative count matches neither branch, so the tap does nothing.
                        if(mAuthBean.getChaduiNum() > 0) {
                            toast("再关注「"+mAuthBean.getChaduiNum()+"」人可进行插队");
                        } else if(mAuthBean.getChaduiNum() == 0) {
                            topAuth();
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadNewList();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        loadMoreList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // goGz shows a dialog and never hides it once the follow page opens, so a dialog still up
        // here is taken as a return from that page.
        if (isShowDialog()) {
            //从关注页面返回后检测关注结果
            AuthListApi.Bean checkItem = this.mCheckItem;
            if (checkItem == null) {
                // With no remembered row there is nothing to check, and the dialog just closes
                // after a second.
                postDelayed(() -> hideDialog(), 1000);
            } else {
                chekAuth(checkItem.getUid());
            }
        }
    }


    /**
     * 上车
     */
    private void addAuth() {

        // Joins the queue with an uncached GET. The dialog closes one second after the call ends.
        // A success reloads the list so the status, button and texts follow the server; otherwise
        // the server's code_str is shown, or a default message when the result is null.
        EasyHttp.get(this)
                .tag(HuFragment.class.getSimpleName())
                .api(new AddAuthApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                ).request(new HttpCallback<HttpData<AddAuthApi.Bean>>(isLoading() ? this : null) {
            @Override
            public void onEnd(Call call) {
                postDelayed(()-> hideDialog(), 1000);
            }
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<AddAuthApi.Bean> result) {
                if (result == null || result.getData() == null) {
                    String msg = result == null ? "加入失败！" : result.getCode_str();
                    toast(msg);
                } else {
                    toast("加入成功！");
                    loadNewList();
                }

            }

        });

    }

    /**
     * 关注检测
     */
    private void chekAuth(String fuid) {

        // Asks the server whether fuid is now followed; only "1" in is_follower counts as success.
        // The dialog left up by goGz closes one second after the call ends.
        EasyHttp.get(this)
                .tag(HuFragment.class.getSimpleName())
                .api(new ChekAuthApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setFuid(fuid)
                ).request(new HttpCallback<HttpData<ChekAuthApi.Bean>>(isLoading() ? this : null) {
            @Override
            public void onEnd(Call call) {
                postDelayed(()-> hideDialog(), 1000);
            }
            @Override
            public void onStart(Call call) {
            }

            @Override
            public void onSucceed(HttpData<ChekAuthApi.Bean> result) {

                if (result != null && result.getData() != null) {
                    if (StringUtils.isEqual("1", result.getData().getIs_follower())) {
                        toast("关注成功！");
                        // The row object is changed in place and the whole adapter redrawn, so the
                        // row shows as followed without a reload.
                        mCheckItem.setIsgz("yes");
                        mAdapter.notifyDataSetChanged();
                        // Without queue info from the list there is no rank to update.
                        if (mAuthBean == null) return;

                        //设置相关排位等信息
                        int chadui = mAuthBean.getChaduiNum() - 1 < 0 ? 0 : mAuthBean.getChaduiNum() - 1;
                        mAuthBean.setChaduiNum(chadui);

                        // The text is built from the new count and then replaced when the user is
                        // at the top, or when the count has reached zero and the jump is
                        // available.
                        String descText = "在你前面还有"+mAuthBean.getRankNum()+"人\n再关注「"+mAuthBean.getChaduiNum()+"」人可进行插队";

                        AuthListApi.Bean top = mAdapter.getItem(0);

                        if(top != null && StringUtils.isEqual(top.getUid(),mUserInfo.getUid())) {
                            descText = "你当前展示在首位\n等待别人来关注你，相信会比较快了";
                        } else if(mAuthBean.getChaduiNum() == 0) {
                            descText = "在你前面还有"+mAuthBean.getRankNum()+"人\n插队到首位涨粉更快,快点击进行插队把！";
                        }

                        mDescView.setText(descText);
                    } else {
                        toast("关注失败！");
                    }

                }
            }
            @Override
            public void onFail(Exception e) {
                // A failed check shows the exception message in a dialog with no cancel button.
                MessageDialog.MessageDialogBuilder dialog = new MessageDialog.MessageDialogBuilder(getActivity())
                        .setTitle("温馨提示")
                        .setMessage(e.getMessage().toString())
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(null);
                dialog.show();
            }
        });

    }


    /**
     * 打开关注页面
     */
    private void goGz(String fuid) {

        // Fetches a follow URL for fuid and opens it in a new task. The dialog opened in onStart
        // stays up on success so onResume can run the follow check.
        EasyHttp.get(this)
                .tag(HuFragment.class.getSimpleName())
                .api(new GoGzApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setFuid(fuid)
                ).request(new HttpCallback<HttpData<GoGzApi.Bean>>(isLoading() ? this : null) {
            // The dialog is left open when the follow page opens, on purpose; onResume uses it as
            // the sign that a follow check is due.
            @Override
            public void onEnd(Call call) {
            }
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onFail(Exception e) {
                // Only failures and empty results close the dialog here.
                postDelayed(()-> hideDialog(), 1000);
            }

            @Override
            public void onSucceed(HttpData<GoGzApi.Bean> result) {
                if (result != null && result.getData() != null) {
                    String uri = result.getData().getUrl();
                    Intent it = new Intent();
                    // A missing URL closes the dialog and opens no page.
                    if (TextUtils.isEmpty(uri)) {
                        hideDialog();
                        return;
                    }
                    it.setData(Uri.parse(uri));
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);

                } else {
                    hideDialog();
                }

            }

        });

    }


    /**
     * 插队
     */
    private void topAuth() {

        // Jumps the queue. Unlike the other requests, this one hides the dialog as soon as the
        // call ends.
        EasyHttp.get(this)
                .tag(HuFragment.class.getSimpleName())
                .api(new TopAuthApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                ).request(new HttpCallback<HttpData<TopAuthApi.Bean>>(isLoading() ? this : null) {
            @Override
            public void onEnd(Call call) {
                hideDialog();
            }
            @Override
            public void onStart(Call call) {
                showDialog();
            }

            @Override
            public void onSucceed(HttpData<TopAuthApi.Bean> result) {
                if (result == null || result.getData() == null) {
                    String msg = result == null ? "插队成功！" : result.getCode_str();
                    toast(msg);
                } else {
                    toast("插队成功！");
                    // After a successful jump the button goes back to "立即上车" and the second
                    // description replaces the rank text.
                    mBtnView.setText("立即上车");
                    mDescView.setVisibility(View.INVISIBLE);
                    mDescView2.setVisibility(View.VISIBLE);

                }
            }

        });

    }


    /**
     * 初始化加载
     */
    private void loadNewList() {
        // Refresh mode, so onEnd finishes the refresh indicator.
        mAdapter.setPageNumber(1);
        loadList(false);
    }

    /**
     * 加载更多加载
     */
    private void loadMoreList() {
        // Differs from loadNewList only in that onEnd finishes the load-more indicator instead of
        // the refresh one.
        mAdapter.setPageNumber(1);
        loadList(true);
    }

    /**
     * 加载数据
     * isLoadMore true 加载更多 false 初始加载
     */
    private void loadList(boolean isLoadMore) {

        // The request carries no page number. isLoadMore only decides which indicator is finished
        // when the call ends.
        EasyHttp.get(this)
                .tag(HuFragment.class.getSimpleName())
                .api(new AuthListApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                )
                .request(new HttpCallback<HttpData<HttpAuthListData.ListBean<AuthListApi.Bean>>>(isLoading() ? this : null) {
                    @Override
                    public void onEnd(Call call) {
                        if (isLoadMore) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            mRefreshLayout.finishRefresh();

                        }
                    }
                    @Override
                    public void onStart(Call call) {}
                    @Override
                    public void onSucceed(HttpData<HttpAuthListData.ListBean<AuthListApi.Bean>> result) {

                        // Each response replaces the adapter's items outright, for refreshes and
                        // load-more alike.
                        if (result != null && result.getData() != null && result.getData().getItems() != null) {

                            String gzNum = result.getData().getGzNum();

                            mNubView.setText(TextUtils.isEmpty(gzNum)?"":gzNum);

                            List<AuthListApi.Bean> data = result.getData().getItems();

                            mAdapter.setItems(data);

                            // A response without info leaves the button and both description views
                            // as they were.
                            mAuthBean = result.getData().getInfo();
                            if(mAuthBean == null) {
                                return;
                            }

                            String status = mAuthBean.getStatus();


                            // Statuses other than "0", "1" and "3" leave the views unchanged.
                            switch (status) {
                                case "0":
                                    //上车
                                    mDescView2.setText("加入互粉车队");
                                    mDescView2.setVisibility(View.VISIBLE);
                                    mDescView.setVisibility(View.INVISIBLE);
                                    mBtnView.setText("立即上车");
                                    break;
                                case "1":
                                    mDescView.setVisibility(View.VISIBLE);
                                    mDescView2.setVisibility(View.INVISIBLE);

                                    // A count of 0 gives the one-chance text. Otherwise, for
                                    // example, rank 5 and count 2 give "在你前面还有5人\n再关注「2」人可进行插队",
                                    // unless the first row is the user's own.
                                    if(mAuthBean.getChaduiNum() == 0) {
                                        mDescView.setText("您有一次插队机会，快点击使用吧！");
                                    } else {
                                        String descText = "在你前面还有"+mAuthBean.getRankNum()+"人\n再关注「"+mAuthBean.getChaduiNum()+"」人可进行插队";
                                        if(data != null && data.size() > 0) {
                                            AuthListApi.Bean top = data.get(0);
                                            if(StringUtils.isEqual(top.getUid(),mUserInfo.getUid())) {
                                                descText = "你当前展示在首位\n等待别人来关注你，相信会比较快了";
                                            }
                                        }
                                        mDescView.setText(descText);
                                    }

                                    // This label sends the next button tap to the jump branch of
                                    // onClick.
                                    mBtnView.setText("插队");
                                    // 还可以插队
                                    break;
                                // Status 3 shows the server's status text and offers joining
                                // again.
                                case "3":
                                    mDescView2.setText(StringUtils.nullToEmpty(mAuthBean.getStatus_str()));
                                    mDescView2.setVisibility(View.VISIBLE);
                                    mDescView.setVisibility(View.INVISIBLE);
                                    mBtnView.setText("立即上车");
                                    break;
                            }

                        }
                    }
                });
    }

    @Override
    public void onRightClick(View view) {
    }


}
