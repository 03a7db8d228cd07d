/*
 * Request parameters for an app-info call that hold only the target URI.
 */
package com.xc.market.http;

import org.xutils.http.RequestParams;

public class AppInfoParams extends RequestParams {

    public AppInfoParams(String uri) {
        super(uri);
    }

}
