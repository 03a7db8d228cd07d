/*
 * Request parameters for an app-name lookup, holding the URI plus the id to query.
 */
package com.xc.market.http;

import org.xutils.http.RequestParams;

/*
 * 根据id查询应用名
 */
public class AppNameParams extends RequestParams {

    public String id;

    public AppNameParams(String uri, String id) {
        super(uri);
        this.id = id;
    }
}
