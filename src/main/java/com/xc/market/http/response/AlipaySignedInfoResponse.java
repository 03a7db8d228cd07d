/*
 * Bean for a response holding an int state and an order info string, parsed by
 * AlipaySignedInfoParser as the annotation names.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.AlipaySignedInfoParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = AlipaySignedInfoParser.class)
public class AlipaySignedInfoResponse {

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
