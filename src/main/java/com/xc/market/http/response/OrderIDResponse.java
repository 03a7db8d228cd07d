/*
 * Bean for a response holding an int state and an order id string, parsed by OrderIDParser as the
 * annotation names.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.OrderIDParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = OrderIDParser.class)
public class OrderIDResponse {

    private int state;
    private String orderId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
