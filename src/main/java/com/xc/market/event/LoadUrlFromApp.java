/*
 * Event carrying a URL to load; AppStoreWebViewClient posts it with from=app appended.
 */
package com.xc.market.event;

/*
 * EventBus
 */
public class LoadUrlFromApp {

    public String url;

    public LoadUrlFromApp(String url) {
        this.url = url;
    }
}
