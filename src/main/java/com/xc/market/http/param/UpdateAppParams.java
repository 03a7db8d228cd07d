/*
 * Request parameters for an app-update call that carry only the URI.
 */
package com.xc.market.http.param;

import org.xutils.http.RequestParams;

/**
 * 应用更新 Params
 */
public class UpdateAppParams extends RequestParams {

    public UpdateAppParams(String uri) {
        super(uri);
    }
}
