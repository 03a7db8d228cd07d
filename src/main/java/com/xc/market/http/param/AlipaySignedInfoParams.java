/*
 * Request parameters carrying the URI, the token and the parameters string for the signed-info
 * request.
 */
package com.xc.market.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取已签名的订单信息 Params
 */
public class AlipaySignedInfoParams extends RequestParams {

    public String token, parameters;

    public AlipaySignedInfoParams(String uri, String parameters, String token) {
        super(uri);
        this.parameters = parameters;
        this.token = token;
    }
}
