/*
 * Event carrying a download URL and the app name shown for it.
 */
package com.xc.market.event;

/*
 * EventBus 下载APK
 */
public class DownloadApp {
    public String url;
    public String appName;

    public DownloadApp(String url, String appName) {
        this.url = url;
        this.appName = appName;
    }
}
