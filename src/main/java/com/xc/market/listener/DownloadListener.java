/*
 * Logs a file download's errors, cancellation, completion and progress; success, waiting and start
 * do nothing.
 */
package com.xc.market.listener;

import android.util.Log;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 下载进度回调
 */
public class DownloadListener implements Callback.ProgressCallback<File> {

    private static final String TAG = "DownloadListener";

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.i(TAG, "下载出错：" + ex.getMessage());
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        Log.i(TAG, "取消下载");
    }

    @Override
    public void onFinished() {
        Log.i(TAG, "下载完成");
    }

    @Override
    public void onWaiting() {
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Nothing is logged until some bytes have arrived; after that the share is
        // current*100/total, truncated, e.g. 512 of 2048 bytes gives 51200/2048 = 25%.
        if (current != 0) {
            int precent = (int) ((current * 100) / total);
            Log.i(TAG, "正在下载..." + precent + "%");
        }
    }
}
