/*
 * Bound service that lets other processes hand a ShareInfo to this app through an AIDL stub. Each
 * received object is posted as a sticky EventBus event and returned unchanged to the caller.
 */
package com.xc.market.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xc.app.ShareInfo;
import com.xc.app.ShareInfoManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 分享App服务，实现进程间通信
 */

public class ShareService extends Service {

    public static final String TAG = "ShareService";

    private ShareInfoManager.Stub mShareInfoManager = new ShareInfoManager.Stub() {
        @Override
        public ShareInfo getShareInfo(ShareInfo info) throws RemoteException {
            Log.i(TAG, "getShareInfo: " + info.toString());
            // Sticky posting keeps the latest ShareInfo available to subscribers that register
            // after the call; it runs on the binder thread that received the call.
            EventBus.getDefault().postSticky(info);
            return info;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate: 开启分享服务");
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mShareInfoManager;
    }
}
