/*
 * Shows the signed-in user's membership status and the purchasable plans, then takes the user
 * through paying for one. initData fills in the profile from UserManager and calls loadData, which
 * fills the adapter and stores the player url. The buy button needs the agreement box ticked and
 * opens a pay-way dialog. getOrder then routes to the Alipay or WeChat order request, and each of
 * those calls chekVerify after a delay. A verified order leads to loadUserInfo, which refreshes
 * the status line and calls changeColor to flash it and open PlayerActivity. State shared across
 * these steps is the adapter's extra (the selected index), url and orderId.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.hjq.shape.view.ShapeImageView;
import com.hjq.shape.view.ShapeTextView;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.AlipayAppApi;
import com.org.cqxzch.tiktok.http.api.BuyListApi;
import com.org.cqxzch.tiktok.http.api.ChekVerifyApi;
import com.org.cqxzch.tiktok.http.api.UserInfoApi;
import com.org.cqxzch.tiktok.http.api.WxpayAppApi;
import com.org.cqxzch.tiktok.http.model.HttpData;

import java.util.Arrays;

import com.bumptech.glide.load.MultiTransformation;

import okhttp3.Call;

import user.UserInfo;
import user.UserManager;
import user.UserStore;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import util.StringUtils;

import adapter.VipAdapter;

import com.hjq.base.BaseAdapter;

import app.dialog.MessageDialog;
import app.dialog.PayWayDialog;

import com.bumptech.glide.Glide;

public class VipActivity extends AppActivity {

    private RecyclerView mTabView;
    private AppCompatCheckBox mXyView;
    private ShapeImageView mAvatarView;
    private ShapeTextView mNickView;
    private ShapeTextView mStatusView;
    private ShapeTextView mTotalView;

    /**
     * The adapter's extra holds the selected plan's index. It stays null until the user taps a
     * plan, and every reader treats null as 0.
     */
    private VipAdapter mAdapter;

    private BuyListApi.ConfigBean item;
    /**
     * Set from the plan-list response and read only by changeColor; when it is empty, no player
     * screen is opened.
     */
    private String url;

    @Override
    public int getLayoutId() {
        return R.layout.vip_activity;
    }

    @Override
    public void initView() {
        // One listener serves the two ids registered at the end of this call and branches on the
        // clicked view's id.
        setOnClickListener(btn -> {
            int btnId = btn.getId();
            switch (btnId) {
                case R.id.btn_gm:
                    // The agreement checkbox gates every purchase; with it unticked the user only
                    // gets a toast.
                    if (!mXyView.isChecked()) {
                        toast("尚未同意《会员服务协议》");
                        return;
                    }

                    // With no plans loaded there is nothing to buy, so the tap is ignored instead
                    // of reading index 0 from an empty list.
                    if (mAdapter.getItemCount() == 0) {
                        return;
                    }
                    // A null extra means the user never tapped a plan, so index 0 is used, which
                    // matches the total loadData shows first.
                    Object obj = mAdapter.getExtra();
                    if (obj == null) {
                        obj = 0;
                    }
                    int pos = (int) obj;
                    BuyListApi.ConfigBean item = mAdapter.getItem(pos);

                    // The dialog lists this plan's pay types. The chosen way is passed to getOrder
                    // together with the plan captured here, so a later change of selection does
                    // not affect this order.
                    new PayWayDialog.PayWayDialogBuilder(this)
                            .setTitle("选择支付方式")
                            .setCanceledOnTouchOutside(false)
                            .setItems(Arrays.asList(item.getPay_type()))
                            .setConfirm("去支付")
                            .setListener((dialog,data) -> {
                                getOrder(item, data);
                            })
                            .show();

                    break;
                case R.id.stv_vipxy:
                    // A missing store is replaced by a fresh UserStore so getVipProtocolUrl can
                    // still be called.
                    UserStore store = UserManager.getInstance().getUserStore();
                    if(store == null){
                        store = new UserStore();
                    }
                    BrowserActivity.start(getActivity(), store.getVipProtocolUrl());
                    break;
            }
        }, R.id.btn_gm,  R.id.stv_vipxy);
        mAvatarView = findViewById(R.id.iv_avatar);
        mNickView = findViewById(R.id.tv_nickname);
        mStatusView = findViewById(R.id.tv_status);
        mTotalView = findViewById(R.id.tv_total);
        TextView tv_xy = findViewById(R.id.stv_vipxy);
        // The agreement label is rendered through Html so the title shows underlined.
        tv_xy.setText(Html.fromHtml("<u>《会员服务协议》<u>"));
        mXyView = findViewById(R.id.accb_xy);

        /** 标签集合 */
        mTabView = findViewById(R.id.rv_tab);
        mAdapter = new VipAdapter(getContext());
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
                // Moving the selection redraws both the old and the new row. For example, going
                // from 0 to 2 refreshes row 0, sets the extra to 2, then refreshes row 2, so the
                // adapter can draw the highlight from the extra.
                Object obj = mAdapter.getExtra();
                if (obj == null){
                    obj = 0;
                }
                int sel = (int) obj;
                mAdapter.notifyItemChanged(sel);
                mAdapter.setExtra(position);
                mAdapter.notifyItemChanged(position);

                BuyListApi.ConfigBean item = mAdapter.getItem(position);
                updateTotal(item);

            }
        });
        mTabView.setAdapter(mAdapter);
    }

    /**
     * Shows the plan's current price as the total; it is called on every tap and for the first
     * plan after loading.
     */
    private void updateTotal(BuyListApi.ConfigBean item) {
        mTotalView.setText("共计："+item.getCurrent_money());
    }

    @Override
    public void initData() {
        // Expects a stored UserInfo; there is no null check before its fields are read.
        UserInfo ui = UserManager.getInstance().getUserInfo();

        mNickView.setText(ui.getNickName());
        String s = "普通会员";
        // A non-zero VIP status shows the expiry time in place of the plain-member label;
        // loadUserInfo repeats this rule after payment.
        if ( ui.getVipStatus() != 0) {
            s = ui.getVipExpireTime();
        }
        mStatusView.setText(s);
        // The avatar is center-cropped first and then cut into a circle.
        Glide.with(getContext()).load(ui.getAvatar()).transform(new MultiTransformation<>(new CenterCrop(), new CircleCrop())).into(mAvatarView);
        loadData();
    }



    private void loadData() {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new BuyListApi()
                        .setCacheMode(CacheMode.NO_CACHE))
                .request(new HttpCallback<HttpData<BuyListApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<BuyListApi.Bean> bean) {
                        // Any missing level of the response leaves the adapter and url as they
                        // were.
                        if (bean != null && bean.getData() != null && bean.getData().getPay_config()!=null) {
                            mAdapter.setItems(bean.getData().getPay_config());
                            url = bean.getData().getUrl();
                            // The first plan's total is shown because the default selection is
                            // index 0; an empty list shows none.
                            if (!bean.getData().getPay_config().isEmpty()) {
                                BuyListApi.ConfigBean item = bean.getData().getPay_config().get(0);
                                updateTotal(item);
                            }
                        }
                    }
                });
    }

    /**
     * Set by the WeChat order response and read when the user confirms payment in the follow-up
     * dialog.
     */
    private String orderId;

    /**
     * Routes on the pay-way code: "zfb" goes to the Alipay order and "wx" to the WeChat order. Any
     * other code starts no request.
     */
    public void getOrder(BuyListApi.ConfigBean item, BuyListApi.WayBean way){

        String type = way.getWay();
        switch (type){
            case "zfb":
                getZfbOrder(item);
                break;
            case "wx":
                getWxOrder(item);
                break;
        }

    }

    /**
     * Eight nested 500 ms posts cycle the status text yellow, green, red and white twice, ending
     * white after about 4 seconds. The posts only queue work, so the player launch below runs
     * right away and does not wait for them.
     */
    private void changeColor() {
        postDelayed(()->{
            mStatusView.setTextColor(0xFFFFFF00);
            postDelayed(()->{
                mStatusView.setTextColor(0xFF00FF00);
                postDelayed(()->{
                    mStatusView.setTextColor(0xFFFF0000);
                    postDelayed(()->{
                        mStatusView.setTextColor(0xFFFFFFFF);
                        postDelayed(()->{
                            mStatusView.setTextColor(0xFFFFFF00);
                            postDelayed(()->{
                                mStatusView.setTextColor(0xFF00FF00);
                                postDelayed(()->{
                                    mStatusView.setTextColor(0xFFFF0000);
                                    postDelayed(()->{
                                        mStatusView.setTextColor(0xFFFFFFFF);
                                    }, 500);
                                }, 500);
                            }, 500);
                        }, 500);
                    }, 500);
                }, 500);
            }, 500);
        }, 500);
        // Without a url from the plan list, the flash is the only feedback and the screen stays
        // open.
        if(TextUtils.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("url", url);
        // Whatever result PlayerActivity returns is passed on as this screen's result, and this
        // screen then closes.
        startActivityForResult(intent, (resultCode, data) -> {
            setResult(resultCode); finish();
        });
    }

    /**
     * Requests an Alipay order for the plan's pid; a usable response carries the SDK pay string
     * and the order reference that is later used for verification.
     */
    private void getZfbOrder(BuyListApi.ConfigBean item) {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new AlipayAppApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setPid(item.getPid()))
                .request(new HttpCallback<HttpData<AlipayAppApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<AlipayAppApi.Bean> bean) {
                        if(bean!= null && bean.getData()!= null){
                            String orderInfo = bean.getData().getOrderInfo();
                            String payData = bean.getData().getPaydata();
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread.
                            // Its returned map is not read; success is decided by the server check
                            // posted 2 seconds later using orderInfo as the order id.
                            new Thread(()->{
                                PayTask alipay = new PayTask(VipActivity.this);
                                alipay.payV2(payData, true);
                                postDelayed(()->{
                                    chekVerify(orderInfo);
                                }, 2000);
                            }).start();

                        }else{
                            // A response without data ends the flow here with the retry message.
                            hideDialog();
                            showMessage("支付失败，请重试！");
                        }
                    }

                    // Left empty, so the base callback's end step is skipped while the Alipay flow
                    // carries on.
                    @Override
                    public void onEnd(Call call) {
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        showMessage("支付失败，请重试！");
                    }
                });
    }


    /**
     * Requests a WeChat order and opens its pay_url with ACTION_VIEW. It then asks the user, in a
     * dialog that cannot be dismissed by back, whether the payment went through.
     */
    private void getWxOrder(BuyListApi.ConfigBean item) {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new WxpayAppApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setPid(item.getPid()))
                .request(new HttpCallback<HttpData<WxpayAppApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<WxpayAppApi.Bean> bean) {
                        if(bean!= null && bean.getData()!= null){
                            // Kept in the field because the confirm lambda runs later and reads it
                            // from there.
                            orderId = bean.getData().getOid();
                            String url = bean.getData().getPay_url();
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                            new MessageDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("温馨提示")
                                    .setMessage("已完成支付？")
                                    .setConfirm("已完成")
                                    .setCancel("支付失败")
                                    .setCancelable(false)
                                    .setListener(dialog -> {
                                        // On confirm, a loading dialog covers the 5-second wait
                                        // before chekVerify runs with the stored order id.
                                        showDialog();
                                        postDelayed(()->{
                                            chekVerify(orderId);
                                        }, 5000);
                                    })
                                    .show();

                        }else{
                            hideDialog();
                            showMessage("支付失败，请重试！");
                        }
                    }

                    // Hides the loading dialog once the order request ends; it runs before the
                    // user answers the follow-up dialog.
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        hideDialog();
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        showMessage("支付失败，请重试！");
                    }
                });
    }

    /**
     * A single-button notice, since the cancel button is set to null; every failure path and the
     * final success message use it.
     */
    public void showMessage(String msg){
        new MessageDialog.MessageDialogBuilder(getActivity())
                .setTitle("温馨提示")
                .setMessage(msg)
                .setConfirm(getString(R.string.common_confirm))
                .setCancel(null)
                .show();
    }

    /**
     * Asks the server about one order. A type of "1" counts as paid and leads to loadUserInfo. Any
     * other type, a missing body or a failed request hides the loading dialog and shows the retry
     * message.
     */
    public void chekVerify(String orderId) {
        EasyHttp.get(this)
                .tag(getClass().getSimpleName())
                .api(new ChekVerifyApi()
                        .setCacheMode(CacheMode.NO_CACHE)
                        .setOid(orderId))
                .request(new HttpCallback<HttpData<ChekVerifyApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<ChekVerifyApi.Bean> bean) {
                        if(bean!= null && bean.getData()!= null){
                            String type = bean.getData().getType();
                            if(StringUtils.isEqual(type, "1")){
                                loadUserInfo();
                            }else{
                                hideDialog();
                                showMessage("支付失败，请重试！");
                            }
                        }else{
                            hideDialog();
                            showMessage("支付失败，请重试！");
                        }
                    }

                    // Both start and end are overridden empty, so the base callback's start and
                    // end steps do not run for this check.
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onEnd(Call call) {
                    }
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                        showMessage("支付失败，请重试！");
                    }
                });
    }


    /**
     * Refetches the user by POST, falling back to cached data if the request fails, and merges the
     * result into the stored UserInfo. If zx_desc is present, it is shown first and the status
     * update and flash wait until that dialog is dismissed; otherwise they run at once.
     */
    private void loadUserInfo() {
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new UserInfoApi()
                        .setCacheMode(CacheMode.USE_CACHE_AFTER_FAILURE))
                .request(new HttpCallback<HttpData<UserInfoApi.Bean>>(this) {
                    @Override
                    public void onSucceed(HttpData<UserInfoApi.Bean> bean) {
                        if(bean!= null ){
                            UserInfoApi.Bean item = bean.getData();
                            UserInfo.update(item, UserManager.getInstance().getUserInfo());
                            if(!TextUtils.isEmpty(item.getZx_desc())){
                                new MessageDialog.MessageDialogBuilder(getActivity())
                                        .setTitle("温馨提示")
                                        .setMessage(item.getZx_desc())
                                        .setConfirm(getString(R.string.common_confirm))
                                        .setCancel(null)
                                        .addOnDismissListener(dialog -> {
                                            String s = "普通会员";
                                            if ( item.getVip_status() != 0) {
                                                s = item.getVip_expire_time();
                                            }
                                            mStatusView.setText(s);
                                            changeColor();
                                        })
                                        .show();
                                // Returning here stops the status update below from also running
                                // while the notice is still showing.
                                return;
                            }

                            String s = "普通会员";
                            if ( item.getVip_status() != 0) {
                                s = item.getVip_expire_time();
                            }
                            mStatusView.setText(s);
                            changeColor();
                        }
                    }

                    @Override
                    public void onStart(Call call) {
                    }

                    // The success message is shown from the end step, after the request has
                    // finished.
                    @Override
                    public void onEnd(Call call) {
                        super.onEnd(call);
                        showMessage("支付成功！");
                    }
                    // Left empty, so a failed refresh shows nothing beyond what onEnd displays.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

}
