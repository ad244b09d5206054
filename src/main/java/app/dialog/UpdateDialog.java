/*
 * Shows an update prompt with a version name, scrollable notes, a progress bar and update and
 * close buttons. Tapping update downloads the APK with EasyHttp into the app's external Downloads
 * folder. Progress is mirrored on the button, the bar and a quiet notification, and the package
 * installer is then launched through a FileProvider URI. The downloading and downloaded flags, set
 * by the download listener, decide what a later tap does. forceUpdate hides the close button and
 * keeps the dialog not cancelable before, during and after a download.
 */
package app.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.action.AnimAction;
import app.aop.CheckNet;
import app.aop.Permissions;
import aop.SingleClick;
import app.config.ApiConfig;

import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import com.org.cqxzch.tiktok.R;

import java.io.File;

import androidx.core.app.NotificationCompat;

/**
 *    desc   : 更新版本弹窗
 */
public final class UpdateDialog {

    public static final class UpdateBuilder
            extends com.hjq.base.BaseDialog.Builder<UpdateBuilder> {

        public final TextView nameView;
        public final TextView contentView;
        public final ProgressBar progressBar;
        public final TextView updateButton;
        public final TextView closeButton;

        /**
         * apkUrl and apkMd5 are only read when downloadApk builds the request; set them before the
         * update button can be tapped.
         */
        public String apkUrl;
        public String apkMd5;
        /**
         * Stays null until downloadApk runs; getInstallIntent and onClick read it, so neither may
         * run before a download has started.
         */
        public File apkFile;

        public boolean forceUpdate;
        /**
         * True from onStart until onEnd; onClick ignores taps on update while it is set.
         */
        public boolean downloading;
        /**
         * Set by onComplete and reset by onStart, so it only stays true once a download has
         * finished.
         */
        public boolean downloaded;

        public UpdateBuilder(Context context) {
            super(context);

            setContentView(R.layout.update_dialog);
            setAnimStyle(AnimAction.ANIM_BOTTOM);
            setCancelable(false);

            nameView = findViewById(R.id.tv_update_name);
            contentView = findViewById(R.id.tv_update_content);
            progressBar = findViewById(R.id.pb_update_progress);
            updateButton = findViewById(R.id.tv_update_update);
            closeButton = findViewById(R.id.tv_update_close);

            // Routes both buttons to onClick, which tells them apart by reference.
            setOnClickListener(updateButton, closeButton);

            // Lets long release notes scroll inside the text view rather than growing the dialog.
            contentView.setMovementMethod(new ScrollingMovementMethod());
        }

        public UpdateBuilder setApkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public UpdateBuilder setApkMd5(String apkMd5) {
            this.apkMd5 = apkMd5;
            return this;
        }

        public UpdateBuilder setName(CharSequence name) {
            nameView.setText(name);
            return this;
        }

        public UpdateBuilder setContent(CharSequence content) {
            contentView.setText(content);
            // Only null hides the notes; an empty string still leaves the view visible.
            contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
            return this;
        }

        public UpdateBuilder setForceUpdate(boolean forced) {
            this.forceUpdate = forced;
            // A forced update hides close and passes false to setCancelable(). onEnd re-checks
            // forceUpdate, so a forced dialog stays not cancelable after a download.
            closeButton.setVisibility(forced ? View.GONE : View.VISIBLE);
            setCancelable(!forced);
            return this;
        }

        @CheckNet
        @Permissions({"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.REQUEST_INSTALL_PACKAGES"})
        public final void downloadApk() {

            // Held not cancelable while downloading; onEnd restores setCancelable(true) only for a
            // non-forced update.
            setCancelable(false);

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // The app's uid serves as a fixed notification id, so each notify call replaces the
            // same notification rather than stacking new ones.
            int notificationId = getContext().getApplicationInfo().uid;

            // The channel uses low importance with lights, vibration and sound switched off, so
            // progress updates stay silent.
            NotificationChannel channel = new NotificationChannel(getString(R.string.update_notification_channel_id), getString(R.string.update_notification_channel_name), NotificationManager.IMPORTANCE_LOW);

            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setVibrationPattern(new long[]{0});
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);

            //创建通知弹窗
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channel.getId())
                    .setWhen(System.currentTimeMillis())
                    // 通知内容标题
                    .setContentTitle(getString(R.string.app_name))
                    // 通知图标
                    .setSmallIcon(R.mipmap.ic_launcher)
                    // 设置大图标
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setDefaults(8)
                    // 震动
                    .setVibrate(new long[]{0})
                    // 声音
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // 设置下载路径为应用外部文件的下载目录
            apkFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    getString(R.string.app_name) + "_v" + nameView.getText().toString() + ".apk");

            // apkFile was just named from the app name, "_v", the name view's text and ".apk"; a
            // name of "1.2" gives app name plus "_v1.2.apk". The expected MD5 is handed to the
            // request along with that file.
            EasyHttp.download(getDialog())
                    .method(HttpMethod.GET)
                    .file(apkFile)
                    .url(apkUrl)
                    .md5(apkMd5)
                    .listener(new OnDownloadListener() {

                        @Override
                        public void onStart(File file) {
                            // downloaded is cleared here so a retry after a finished download is
                            // not treated as done until onComplete runs again.
                            downloading = true;
                            downloaded = false;

                            closeButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);

                            updateButton.setText(R.string.update_status_start);
                        }

                        @Override
                        public void onProgress(File file, int progress) {
                            // progress fills the same format string on the button and in the
                            // notification, and feeds setProgress with a maximum of 100, so it is
                            // a percentage.
                            updateButton.setText(String.format(getString(R.string.update_status_running), progress));
                            progressBar.setProgress(progress);

                            // 更新通知栏进度
                            notificationManager.notify(notificationId, builder.setContentText(String.format(getString(R.string.update_status_running), progress))
                                            .setProgress(100, progress, false)
                                            .setAutoCancel(false)
                                            .setOngoing(false)
                                            .build());
                        }

                        @Override
                        public void onComplete(File file) {
                            // 显示下载完成的通知
                            notificationManager.notify(notificationId, builder.setContentText(String.format(getString(R.string.update_status_successful), 100))
                                            .setProgress(100, 100, false)
                                            .setContentIntent(PendingIntent.getActivity(getContext(), 1, getInstallIntent(), Intent.FILL_IN_ACTION))
                                            .setAutoCancel(true)
                                            .setOngoing(false)
                                            .build());

                            updateButton.setText(R.string.update_status_successful);

                            // Set before installApk so that a later tap reinstalls from the file
                            // instead of downloading again.
                            downloaded = true;

                            // 安装 Apk
                            installApk();
                        }

                        @Override
                        public void onError(File file, Exception e) {
                            // 取消通知栏
                            notificationManager.cancel(notificationId);

                            // The file is deleted after this, so a later tap starts a new
                            // download, since downloaded stays false.
                            updateButton.setText(R.string.update_status_failed);

                            // 删除这个文件
                            file.delete();
                        }

                        @Override
                        public void onEnd(File file) {
                            // onEnd runs after either onComplete or onError; it hides the bar and
                            // resets it to 0 for the next attempt.
                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.GONE);

                            downloading = false;

                            // A forced update stays not cancelable even after a failed download.
                            if (!forceUpdate) {
                                setCancelable(true);
                            }
                        }
                    }).start();
        }

        /**
         * 安装已下载的 Apk
         */
        @Permissions("android.permission.REQUEST_INSTALL_PACKAGES")
        public final void installApk() {
            // Uses the same intent as the notification's content intent, so tapping either path
            // opens the installer for apkFile.
            getContext().startActivity(getInstallIntent());
        }

        /**
         * 获取安装意图
         */
        public final Intent getInstallIntent() {
            Uri uri;
            Intent installIntent = new Intent();
            installIntent.setAction(Intent.ACTION_VIEW);

            // The authority is the package name plus ".provider"; it has to match a FileProvider
            // declared in the manifest, or getUriForFile throws.
            uri = FileProvider.getUriForFile(getContext(),
                    ApiConfig.getPackageName() + ".provider", apkFile);

            // 文件的读写权限
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The APK MIME type lets the package installer handle the ACTION_VIEW intent.
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the intent may be started from a context that is not an
            // activity.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return installIntent;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            if (view == closeButton) {
                dismiss();
            } else if (view == updateButton) {
                // A finished download whose file still exists is installed again; if the file is
                // gone, for example deleted, it is downloaded again.
                if (downloaded) {
                    if (apkFile.isFile()) {
                        installApk();
                    } else {
                        downloadApk();
                    }
                } else if (!downloading) {
                    downloadApk();
                }
            }
        }
    }
}
