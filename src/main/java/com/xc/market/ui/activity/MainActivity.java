/*
 * Home screen of the store: a WebView showing the portal home page, with native actions triggered
 * by EventBus events. PortalTest shows link clicks handled by AppStoreWebViewClient leading to
 * these handlers, which run on the main thread to load a URL, download and install an APK, open a
 * URI in another app, start a QR scan, or report a failed home page. A scan result returns through
 * onActivityResult and is loaded into the same WebView.
 */
package com.xc.market.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.xc.market.BaseApplication;
import com.xc.market.R;
import com.xc.market.event.DownloadApp;
import com.xc.market.event.IsLoadUrlSuccess;
import com.xc.market.event.LoadUrlFromApp;
import com.xc.market.event.OpenLocationApp;
import com.xc.market.event.OpenScanTDCode;
import com.xc.market.http.AppStoreWebViewClient;
import com.xc.market.listener.DownloadListener;
import com.xc.market.ui.base.BaseActivity;
import com.xc.market.utils.FileUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 应用市场首页
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    public static final String HOME_URL = "http://www.appstore.example/portal/web/home.html";

    @ViewInject(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the @Subscribe methods below receive events; onDestroy unregisters, so a destroyed
        // activity gets none.
        EventBus.getDefault().register(this);
        // Listed so BaseApplication.exit finishes this activity too.
        BaseApplication.getInstance().addActivity(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AppStoreWebViewClient());
        webView.loadUrl(HOME_URL);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadUrl(LoadUrlFromApp event) {
        // MAIN thread mode matters because WebView methods must be called on the UI thread.
        webView.loadUrl(event.url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadApp(DownloadApp event) {
        RequestParams params = new RequestParams(event.url);
        // Lets xUtils continue a partial download instead of starting over.
        params.setAutoResume(true);
        // Saved in the external storage root under appName, so two downloads with the same appName
        // write the same file.
        params.setSaveFilePath(new File(Environment.getExternalStorageDirectory(), event.appName + ".apk").getAbsolutePath());
        x.http().get(params, new DownloadListener() {
            @Override
            public void onSuccess(File result) {
                // Runs only after the download completes, handing the saved file to the system
                // installer.
                FileUtils.installApk(MainActivity.this, result);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLocationApp(OpenLocationApp event) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.url)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openScanTDCode(OpenScanTDCode event) {
        // Starts CaptureAnyOrientationActivity for a result with rotation unlocked; the scanned
        // text comes back in onActivityResult.
        new IntentIntegrator(this)
                .setCaptureActivity(CaptureAnyOrientationActivity.class)
                .setOrientationLocked(false)
                .initiateScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isLoadUrlSuccess(IsLoadUrlSuccess event) {
        if (!event.success) {
            Toast.makeText(this, "首页加载失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not scans and getContents is
        // null when a scan is cancelled; both cases fall through to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            webView.loadUrl(result.getContents());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
