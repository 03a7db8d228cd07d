/*
 * Request parameters naming an app plus two version codes, current then newest, in the same order
 * as the constructor arguments.
 */
package com.xc.market.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取 MD5 Params
 */
public class GetApkMD5Params extends RequestParams {

    public String appName;
    public int currentVersionCode, newestVersionCode;

    public GetApkMD5Params(String uri, String appName, int currentVersionCode, int newestVersionCode) {
        super(uri);
        this.appName = appName;
        this.currentVersionCode = currentVersionCode;
        this.newestVersionCode = newestVersionCode;
    }
}
