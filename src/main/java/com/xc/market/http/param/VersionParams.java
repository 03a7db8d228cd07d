/*
 * Request parameters for a version check, holding the URI and the app name to check.
 */
package com.xc.market.http.param;

import org.xutils.http.RequestParams;

/**
 * 查看更新
 */
public class VersionParams extends RequestParams {

    public String appName;

    public VersionParams(String uri, String appName) {
        super(uri);
        this.appName = appName;
    }
}
