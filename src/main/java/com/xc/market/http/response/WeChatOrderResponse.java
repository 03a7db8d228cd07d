/*
 * Bean for a JSON object with state and orderInfo; BaseParser fills it through JSON.parseObject,
 * matching keys to the setter names.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.BaseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = BaseParser.class)
public class WeChatOrderResponse {

    private int state;
    private String orderInfo;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }
}
