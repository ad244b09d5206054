/*
 * Lets the user write a text post, attach up to nine pictures and publish it. The picture list
 * ends with an empty string that stands for the add-picture slot; tapping it asks about storage
 * access and opens the picker, and deleting a picture puts the slot back if it was gone.
 * Publishing runs in order: get an upload token if the stored user has none, compress and upload
 * the pictures one by one on a background thread, then post the text with the resulting picture
 * links. The volatile isCancelled flag, set when the page finishes, stops the upload loop and the
 * final post.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import permission.Permission;
import permission.PermissionCallback;
import permission.PermissionRequest;

import androidx.annotation.NonNull;

import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.model.CacheMode;
import com.org.cqxzch.tiktok.R;
import com.org.cqxzch.tiktok.app.AppActivity;
import com.org.cqxzch.tiktok.http.api.AddddtApi;
import com.org.cqxzch.tiktok.http.api.JsTokenApi;
import com.org.cqxzch.tiktok.http.model.HttpData;
import com.org.cqxzch.tiktok.wxapi.WeChatShareHelper;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;

import user.UserManager;
import user.UserStore;

import files.FileUtils;

import aop.SingleClick;

import adapter.PublishImageAdapter;

import app.dialog.MessageDialog;
import app.dialog.StorageRuleDialog;

public class FabuActivity extends AppActivity {


    private AppCompatEditText mInputView;
    private RecyclerView mRecyclerView;
    private PublishImageAdapter mAdapter;
    /**
     * Trimmed text captured when publish is tapped, and read later by fabu_net on the upload
     * thread.
     */
    private String content;
    /**
     * Form fields for the post request, keyed pic[0], pic[1] and so on; rebuilt on each publish.
     */
    private Map<String, String> pic = new HashMap<>();

    private UploadManager uploadManager;
    private Configuration config;
    /**
     * Starts null and is set only after a token request succeeds, so the first publish on a page
     * always fetches a fresh upload token.
     */
    private UserStore userStore;

    @Override
    public int getLayoutId() {
        return R.layout.fabu_activity;
    }

    @Override
    public void initView() {
        setOnClickListener(R.id.tv_cancle, R.id.tv_fabiao);

        mRecyclerView = findViewById(R.id.rv_sliding);
        mInputView = findViewById(R.id.et_input);

        mAdapter = new PublishImageAdapter(getContext());

        mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            // An empty string marks the add slot; any other value is a chosen picture path.
            String data = mAdapter.getItem(position);//获取权限 并 打开相册

            // Both listener paths end in openImageSelect(). onConfirm asks for storage permission
            // first, while onGranted goes straight on.
            new StorageRuleDialog.StorageRuleDialogBuilder(this)
                    .setTitle("温馨提示").setCancel("暂不需要").setConfirm("同意获取").setCancelable(false).setListener(new StorageRuleDialog.StorageRuleListener() {
                @Override
                public void onGranted(BaseDialog dialog) {
                    openImageSelect(data);
                }

                @Override
                public void onConfirm(BaseDialog dialog) {
                    permissionStorage(data);
                }
            }).show();

        });
        mAdapter.setOnChildClickListener(R.id.iv_del, (recyclerView, childView, position) -> {
            // Removing a picture frees a place, so the add slot is appended unless the list
            // already has one; for example, nine pictures with no slot become eight pictures plus
            // the slot.
            mAdapter.removeItemAt(position);
            if (!mAdapter.getItems().contains("")) {
                mAdapter.addItem("");
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        mAdapter.setItems(analogData());//第一次发布时 放个空项进去
    }

    @NonNull
    @Override
    public com.gyf.immersionbar.ImmersionBar createStatusBarConfig() {
        return super.createStatusBarConfig().statusBarColor(R.color.white);
    }

    /**
     * Asks for the storage group and re-checks it in onGranted, since that callback can report
     * only part of the group as granted; the picker opens only when the whole group is held.
     */
    private void permissionStorage(String data) {
        PermissionRequest request = PermissionRequest.with(getContext());
        request.permission(Permission.Group.STORAGE);
        request.request(new PermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (PermissionRequest.isGranted(getContext(), Permission.Group.STORAGE)) {
                    log.Logger.tag("权限").debug("拥有StorageRule-->%s", 15);
                    openImageSelect(data);
                } else {
                    log.Logger.tag("权限").debug("未拥有StorageRule-->%s", 15);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // When denial is permanent, the only way forward is the system settings page,
                // which the confirm button opens for the denied permissions.
                if (never) {
                    log.Logger.tag("权限").debug("StorageRule被永久拒绝授权，请手动授予权限");
                    new MessageDialog.MessageDialogBuilder(getActivity())
                            .setTitle("温馨提示")
                            .setMessage("申请文件读取权限被永久拒绝授权，请手动授予权限!")
                            .setConfirm(getString(R.string.common_confirm))
                            .setListener(dialog -> PermissionRequest.startSettings(FabuActivity.this, permissions))
                            .setCancel(null)
                            .show();
                } else {
                    log.Logger.tag("权限").debug("StorageRule获取权限失败");
                }
            }
        });
    }

    private void openImageSelect(String data) {
        // Only the empty add slot opens the picker; tapping an existing picture does nothing here.
        if (!TextUtils.isEmpty(data)) return;

        // Passes nine as the limit along with the current item list, slot included.
        ImageSelectActivity.start(this, 9, (ArrayList) mAdapter.getItems(), new ImageSelectActivity.OnImageSelectListener() {
            @Override
            public void onSelected(List<String> data) {
                // With eight or fewer chosen pictures the add slot is appended again; with nine
                // the list has no slot, so no more can be added.
                if (data == null || data.size() <= 8) {
                    data.add("");
                }
                mAdapter.setItems(data);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A single empty item shows just the add slot before anything is picked.
     */
    private List<String> analogData() {
        List<String> items = new ArrayList<>();
        items.add("");
        return items;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_fabiao:
                // Text of spaces alone counts as empty, as the trimmed content is what is sent.
                if (TextUtils.isEmpty(mInputView.getText().toString().trim())) {
                    toast("还是说点什么吧!");
                    return;
                }
                content = mInputView.getText().toString().trim();
                fabu();
                break;
            default:
                break;
        }
    }

    //region 发布
    @Override
    public void finish() {
        // Raising the flag first lets a running upload thread stop at its next file instead of
        // posting after the page is gone; the compressed copies under the luban cache folder are
        // then deleted and the tagged requests cancelled.
        cancell();
        FileUtils.delete(new File(getCacheDir(), "luban"));
        EasyHttp.cancel(getClass().getSimpleName());
        super.finish();
    }

    private void fabu() {
        showDialog();
        // The upload needs both the domain and the token from the stored user; if either is
        // missing, a token is requested first, and that request then continues to the upload.
        if (userStore == null || TextUtils.isEmpty(userStore.getDomain()) || TextUtils.isEmpty(userStore.getUploadToken()))
            fabu_noJsToken();
        else
            fabu_JsToken();
    }

    /**
     * Written on the main thread in finish() and read on the upload thread, hence volatile.
     */
    private volatile boolean isCancelled;

    private void fabu_JsToken() {
        upToQiNiu();
    }

    //region 请求
    private void fabu_noJsToken() {
        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new JsTokenApi().setCacheMode(CacheMode.NO_CACHE))
                .request(new HttpCallback<HttpData<JsTokenApi.Bean>>(FabuActivity.this) {
                    @Override
                    public void onSucceed(HttpData<JsTokenApi.Bean> result) {
                        if (result == null) {
                            return;
                        }
                        JsTokenApi.Bean data = result.getData();
                        // The token is saved into the stored user, then the user is re-read so
                        // userStore sees it before the upload starts.
                        UserStore.save(data, UserManager.getInstance().getUserStore());
                        userStore = UserManager.getInstance().getUserStore();
                        fabu_JsToken();
                    }

                    @Override
                    public void onFail(Exception e) {
                        // The loading dialog is hidden on failure, since no upload follows.
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }
    //endregion

    private void fabu_net(List<String> urls) {
        // This check runs on the upload thread, so the dialog is hidden through runOnUiThread.
        if (isCancelled) {
            runOnUiThread(() -> hideDialog());
            return;
        }
        //清空
        pic.clear();
        // Removes the first empty string, if any, so the add slot never becomes a picture field.
        urls.remove("");
        for (int i = 0; i < urls.size(); i++) {
            // For example, two links give pic[0] and pic[1]; a list emptied by failed uploads
            // sends the post with no pictures.
            pic.put("pic[" + i + "]", urls.get(i));
        }

        EasyHttp.post(this)
                .tag(getClass().getSimpleName())
                .api(new AddddtApi().setCacheMode(CacheMode.NO_CACHE).setContent(content).setPic(pic))
                .request(new HttpCallback<HttpData<AddddtApi.Bean>>(FabuActivity.this) {
                    @Override
                    public void onSucceed(HttpData<AddddtApi.Bean> result) {
                        if (result == null) {
                            return;
                        }
                        AddddtApi.Bean data = result.getData();
                        int code = result.getCode();
                        // The result code picks the outcome: 1 means published, 250 opens a WeChat
                        // share of the returned page, and 100 shows the server message with an
                        // upgrade button; any other code leaves the page open.
                        switch (code) {
                            case 1:
                                toast("发布成功！");
                                // The returned bean goes back to the caller in the launching
                                // intent under updata, with RESULT_OK.
                                getIntent().putExtra("updata", data);
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                                break;
                            case 250://分享
                                WeChatShareHelper.shareWebpageByUrl(FabuActivity.this, data.getShareurl(), data.getTitle(), data.getDesc(), data.getShare_pic(), new WeChatShareHelper.ShareCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Success and failure of the share both return the same
                                        // updata result after a one second delay, so the page
                                        // closes either way.
                                        postDelayed(() -> returnUpdateOnSuccess(data), 1000);
                                    }

                                    @Override
                                    public void onFailure() {
                                        postDelayed(() -> returnUpdateOnFailure(data), 1000);
                                    }

                                    private void returnUpdateOnSuccess(AddddtApi.Bean data) {
                                        getIntent().putExtra("updata", data);
                                        setResult(Activity.RESULT_OK, getIntent());
                                        finish();
                                    }

                                    private void returnUpdateOnFailure(AddddtApi.Bean data) {
                                        getIntent().putExtra("updata", data);
                                        setResult(Activity.RESULT_OK, getIntent());
                                        finish();
                                    }
                                });
                                break;
                            case 100://vip不够//通知升级 VIP
                                ((MessageDialog.MessageDialogBuilder) new MessageDialog.MessageDialogBuilder(getContext())
                                        .setTitle("温馨提示")
                                        .setMessage(result.getCode_str())
                                        .setConfirm("立即升级")
                                        .setCancel("取消"))
                                        .setListener(new MessageDialog.MessageListener() {
                                            @Override
                                            public void onCancel(BaseDialog dialog) {

                                            }

                                            @Override
                                            public void onConfirm(BaseDialog dialog) {
                                                startActivity(VipActivity.class);
                                            }
                                        })
                                        .show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onEnd(Call call) {
                        // Hides the loading dialog whether the post succeeded or failed.
                        runOnUiThread(() -> dismissDialog());
                        super.onEnd(call);
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                    }

                    private void dismissDialog() {
                        hideDialog();
                    }
                });

    }

    private void cancell() {
        isCancelled = true;
    }

    private void upToQiNiu() {
        // Uploads go over HTTPS to zone0 with 90 second connect and response timeouts, and
        // resumable uploads send their parts on three threads at once.
        config = new Configuration.Builder()
                .connectTimeout(90)
                .useHttps(true) // 是否使用https上传域名
                .useConcurrentResumeUpload(true) // 使用并发上传
                .concurrentTaskCount(3) // 并发上传线程数量为3
                .responseTimeout(90) // 服务器响应超时时间
                .recorder(null) // recorder 分片上传时，已上传片记录器
                .zone(FixedZone.zone0) // 设置区域
                .build();
        uploadManager = new UploadManager(config);

        // The token and paths are read on the main thread before the worker starts; the add slot
        // is dropped so that only real picture paths are compressed.
        String uploadToken = userStore.getUploadToken();
        List<String> originPath = new ArrayList<>();
        originPath.addAll(mAdapter.getItems());
        originPath.remove("");


        List<String> reList = new ArrayList<>();

        new Thread(() -> {
            List<File> file = null;
            try {
                // Luban compresses the pictures into the luban cache folder and returns the files;
                // files under 100 KB, gif paths and empty paths are left uncompressed.
                file = top.zibin.luban.Luban.with(getContext())
                        .load(originPath)
                        .ignoreBy(100)
                        .setTargetDir(getCacheDir().getPath() + "/luban")
                        .filter(src -> !TextUtils.isEmpty(src) && !src.toLowerCase().endsWith(".gif"))
                        .get();
                for (File f : file) {
                    // Checked before each file, so a cancel takes effect between uploads, not
                    // during one.
                    if (isCancelled) {
                        log.Logger.error("手动取消上传------->");
                        return;
                    }

                    // A null key lets the server name the file; the returned hash is joined to the
                    // stored domain to form the picture link, as domain plus slash plus hash.
                    ResponseInfo info = uploadManager.syncPut(f, null, uploadToken, null);
                    if (info.isOK()) {
                        log.Logger.error(f.getName() + "------->Upload Success");
                        try {
                            if (info.response != null)
                                reList.add(userStore.getDomain() + "/" + info.response.get("hash"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            log.Logger.error(f.getName() + "------->JSONException：" + info.response);
                        }
                    } else {
                        // A failed upload is logged and skipped, so the post carries only the
                        // pictures that uploaded.
                        log.Logger.error(f.getName() + "------->Upload Fail：" + info.response);
                    }

                }
                // Runs on the worker thread once every file has been tried.
                fabu_net(reList);
            } catch (IOException e) {
                e.printStackTrace();
                // A compression failure ends the publish without posting; only the dialog is
                // hidden.
                runOnUiThread(() -> hideDialog());
            }
        }).start();
    }
    //endregion

    // 请求开始时不做处理
    @Override
    public void onStart(Call call) {
    }

    // 请求结束时不做处理
    @Override
    public void onEnd(Call call) {
    }

}
