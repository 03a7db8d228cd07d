/*
 * Holds the order and payment status returned by an order-state request, plus an error code and
 * message, as plain fields with getters and setters that a parser fills in.
 */
package com.xc.market.http.response;

import com.xc.market.http.parser.BaseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * The xUtils annotation makes the HTTP layer build this class from the response body through
 * BaseParser.
 */
@HttpResponse(parser = BaseParser.class)
public class OrderStateResponse {

    private int state;//最新状态
    private String struts;//支付最新状态
    private int errorCode;
    private String errorMsg;
    private String tradeStatus;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStruts() {
        return struts;
    }

    public void setStruts(String struts) {
        this.struts = struts;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTradeStatus() {
        return tradeStatus;
    }

    public void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }
}
