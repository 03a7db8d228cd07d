/*
 * Turns every link the store WebView tries to open into an EventBus event instead of loading it,
 * and picks the event by substrings in the URL. It also times loads of MainActivity.HOME_URL:
 * onPageStarted arms a 10-second timeout, onReceivedError sets loadFailed, and onPageFinished
 * posts the result and cancels the timer.
 */
package com.xc.market.http;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xc.market.event.DownloadApp;
import com.xc.market.event.IsLoadUrlSuccess;
import com.xc.market.event.LoadUrlFromApp;
import com.xc.market.event.OpenLocationApp;
import com.xc.market.event.OpenScanTDCode;
import com.xc.market.ui.activity.MainActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/*
 * 加载应用市场首页
 */
public class AppStoreWebViewClient extends WebViewClient {

    private static final String TAG = "AppStoreWebViewClient";
    private static final String DOWNLOAD = "download=true";
    private static final String APP_SCHEME = "xcapp";
    private static final String OPEN_TDC = "open-two-dimension-code-scan";
    private static final String APK_NAME = "apkName";
    private Timer timer;
    private boolean loadFailed;

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Log.i(TAG, "url:" + url);

        // The first matching marker wins, so a URL with both download=true and apkName goes out as
        // a download with the marker stripped.
        if (url.contains(DOWNLOAD)) {
            // Example: "h/a?download=true&apkName=Foo%20Bar" gives "h/a?&apkName=Foo%20Bar" and
            // app name "Foo Bar".
            String downloadUrl = url.replace(DOWNLOAD, "");
            String appName = getAppName(url);
            EventBus.getDefault().post(new DownloadApp(downloadUrl, appName));
        } else if (url.contains(APP_SCHEME)) {
            String appName = getAppName(url);
            EventBus.getDefault().post(new OpenLocationApp(url, appName));
        } else if (url.contains(APK_NAME)) {
            String appName = getAppName(url);
            EventBus.getDefault().post(new DownloadApp(url, appName));
        } else if (url.contains(OPEN_TDC)) {
            EventBus.getDefault().post(new OpenScanTDCode());
        } else {
            // Example: "h/p" becomes "h/p?from=app", while "h/p?a=1" becomes "h/p?a=1&from=app".
            if (url.contains("?")) {
                url = url + "&from=app";
                EventBus.getDefault().post(new LoadUrlFromApp(url));
            } else {
                url = url + "?from=app";
                EventBus.getDefault().post(new LoadUrlFromApp(url));
            }
        }

        // Returning true stops the WebView from loading any intercepted URL itself.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // 如果加载首页的时候
        if (MainActivity.HOME_URL.equals(url)) {
            // Cancels the previous timeout so that a stale one cannot fire later.
            if (timer != null) {
                timer.cancel();
            }
            loadFailed = false;
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new IsLoadUrlSuccess(false));
                    Log.i(TAG, "连接超时！");
                }
            };
            // Runs on the Timer's background thread and posts false if the page has not finished
            // within 10 s.
            timer.schedule(timerTask, 10 * 1000);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadFailed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (MainActivity.HOME_URL.equals(url)) {
            EventBus.getDefault().post(new IsLoadUrlSuccess(!loadFailed));
            // Stops the pending timeout so it does not also post a result after this one.
            timer.cancel();
            timer.purge();
        }
    }

    /**
     * 获取应用名称
     */
    private String getAppName(String url) {
        // Takes the text after the last '='; with no '=' the whole URL is used.
        String appNameStr = url.substring(url.lastIndexOf("=") + 1);
        // url 编解码
        String appName = null;
        try {
            appName = URLDecoder.decode(appNameStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Null only if decoding threw.
        return appName;
    }

}
