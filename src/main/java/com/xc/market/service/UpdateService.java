/*
 * Downloads an app update under an ongoing notification and installs it, either as a full APK or
 * as a patch merged with the installed APK. onStartCommand reads the URL and update type, sets up
 * the shared notification fields, then calls getUpdateApkWhole, whose xUtils callback refreshes
 * that notification and on success installs the file or hands off to smartUpdate. smartUpdate
 * checks the installed APK's MD5, applies the native patch, checks the result's MD5 and only then
 * installs.
 */
package com.xc.market.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.xc.market.R;
import com.xc.market.Settings;
import com.xc.market.jni.PatchUtils;
import com.xc.market.ui.activity.MainActivity;
import com.xc.market.utils.FileUtils;
import com.xc.market.utils.MD5Utils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Apk更新下载服务。目前支持整包下载和增量下载
 */
public class UpdateService extends Service {
    private static final String TAG = "UpdateService";

    static {
        // Loads the native library behind PatchUtils.patch when the class is first used, so the
        // native call in smartUpdate can be resolved.
        System.loadLibrary("ApkPatchLibrary");
    }

    private NotificationManager nm;
    private Notification notification;
    private RemoteViews views;
    private PendingIntent contentIntent;

    /**
     * 下载百分比
     */
    private int downloadPrecent = 0;

    /**
     * One fixed id is used for every notify and cancel, so progress updates replace the same entry
     * and cancel removes it.
     */
    private int notificationId = 1234;

    /**
     * 绑定服务
     * @param intent
     * @return
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { // 被系统重启时没有下载参数
            stopSelf(startId);
            // Not sticky, so the system will not recreate the service again after this empty
            // start.
            return START_NOT_STICKY;
        }
        String updateurl = intent.getStringExtra("ApkUpdateUrl");
        // True selects the patch route: the file goes to Settings.PATCH_PATH and both MD5 extras
        // are needed; false downloads a full APK to Settings.UPDATE_APK_PATH.
        boolean isCover = intent.getBooleanExtra("ApkUpdateType", false);

        // These fields must be set before the download starts because the download callbacks read
        // and update them.
        views = new RemoteViews(getPackageName(), R.layout.notification_download);
        contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(getString(R.string.app_name) + "正在下载更新")
                .setContentTitle("正在下载")
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setContent(views)
                .setContentIntent(contentIntent)
                .getNotification();
        // The ongoing flag keeps the user from dismissing the notification; it stays until
        // nm.cancel runs on success or error.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        nm.notify(notificationId, notification);

        if (isCover) {
            String oldMd5Code = intent.getStringExtra("OldMd5Code");
            String newMd5Code = intent.getStringExtra("NewMd5Code");
            getUpdateApkWhole(updateurl, Settings.PATCH_PATH, true, oldMd5Code, newMd5Code);
        } else {
            getUpdateApkWhole(updateurl, Settings.UPDATE_APK_PATH, false, "", "");
        }

        // Returns the default Service result, under which a restart after the process is killed
        // can arrive with a null intent, handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载更新文件，下载完成后整包直接安装，增量包则先合成再安装
     * @param updateurl
     * @param path 文件保存的路径
     * @param isCover 是否为增量更新
     * @param oldMd5Code
     * @param newMd5Code
     */
    private void getUpdateApkWhole(String updateurl, final String path, final boolean isCover,
                                   final String oldMd5Code, final String newMd5Code) {

        final RequestParams params = new RequestParams(updateurl);
        // With resume on and a fixed save path, a partly downloaded file at that path is continued
        // rather than fetched again.
        params.setAutoResume(true);//断点续传
        params.setSaveFilePath(path);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The progress notification is removed before installing; the full-APK branch
                // installs from path, which is where the download was saved.
                nm.cancel(notificationId);

                if (isCover) {
                    smartUpdate(oldMd5Code, newMd5Code);
                } else {
                    FileUtils.installApk(getApplicationContext(), new File(path));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "下载出错：" + ex.getMessage());
                nm.cancel(notificationId);
                // The service stops itself only on error; the success branch leaves it running.
                stopSelf();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Log.i(TAG, "取消下载");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "下载完成");
            }

            @Override
            public void onWaiting() {
                Log.i(TAG, "暂停");
            }

            @Override
            public void onStarted() {
                Log.i(TAG, "开始下载");
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Percent is current*100/total truncated, e.g. 3 MB of 12 MB gives 25; the whole
                // custom view is refilled and reposted under notificationId on every progress
                // tick.
                int precent = (int) ((current * 100) / total);
                Log.i(TAG, "下载中..." + precent + "%");

                views.setTextViewText(R.id.tv_appName, "\n" + getString(R.string.app_name) + "正在更新");
                views.setTextViewTextSize(R.id.tv_appName, TypedValue.COMPLEX_UNIT_SP, 12);
                views.setTextColor(R.id.tv_appName, Color.WHITE);
                views.setTextViewText(R.id.tv_progress, "已下载..." + precent + "%");
                views.setProgressBar(R.id.pb_download, 100, precent, false);
                views.setImageViewResource(R.id.iv_downloadIcon, R.mipmap.ic_download_notification);
                notification.contentView = views;
                notification.contentIntent = contentIntent;
                nm.notify(notificationId, notification);
            }
        });
    }

    /**
     * 智能更新，将增量包与已安装的Apk合成新版Apk并安装
     */
    private void smartUpdate(String oldMd5Code, String newMd5Code) {
        /*增量包*/
        File patchFile = new File(Settings.PATCH_PATH);
        /*基于当前版本的增量更新后的完整包*/
        String newApkPath = Settings.UPDATE_APK_PATH;

        // Without a patch file the user is told to download again and nothing is installed.
        if (!patchFile.exists()) {
            Toast.makeText(this, "未找到更新包，请重新下载", Toast.LENGTH_SHORT).show();
            return;
        }

        /*获取当前已安装的Apk*/
        PackageInfo installedApk = FileUtils.getInstalledApkPackageInfo(this, getPackageName());

        // If the installed package info is null, the method ends with no message.
        if (installedApk != null) {
            String oldApkSource = FileUtils.getSourceApkPath(getApplicationContext(), installedApk.packageName);

            if (!TextUtils.isEmpty(oldApkSource)) {

                // The patch must be applied to the exact old build, so the installed APK's MD5 has
                // to match oldMd5Code first.
                if (MD5Utils.checkMd5(oldApkSource, oldMd5Code)) {
                    // The native call writes the merged APK to Settings.UPDATE_APK_PATH; 0 is
                    // treated as success and any other value as failure.
                    int patchResult = PatchUtils.patch(oldApkSource, newApkPath, patchFile.getAbsolutePath() );

                    if (patchResult == 0) {

                        // The merged file is checked against newMd5Code before install, so a bad
                        // merge is logged instead of installed.
                        if (MD5Utils.checkMd5(newApkPath, newMd5Code)) {
                            Log.i(TAG, "新版Apk合成成功！Path:" + newApkPath);
                            FileUtils.installApk(getApplicationContext(), newApkPath);
                        } else {
                            Log.e(TAG, "合成后的Apk的MD5值错误！Md5:" + newMd5Code);
                        }
                    } else {
                        Log.e(TAG, "新版Apk合成失败！");
                    }

                } else {
                    Log.e(TAG, "当前版本MD5值错误！Md5:" + oldMd5Code);
                }

            } else {
                Toast.makeText(this, "无法获取已安装Apk的路径", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
