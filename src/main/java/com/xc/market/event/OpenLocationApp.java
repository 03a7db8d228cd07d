/*
 * Event asking to open an app, carrying the intercepted URL and decoded app name.
 */
package com.xc.market.event;

/*
 * Eventbus
 */
public class OpenLocationApp {
    public String url;
    public String appName;

    public OpenLocationApp(String url, String appName) {
        this.url = url;
        this.appName = appName;
    }
}
