/*
 * Request parameters for creating an order: the target URI plus token, record type, amount,
 * currency, pay type and a goods-map string. Each value is a public field that its getter and
 * setter also read and write, so either route changes the same state.
 */
package com.xc.market.http.param;

import org.xutils.http.RequestParams;

/**
 * 获取 OrderID Params
 */
public class OrderIDParams extends RequestParams {

    public String token;
    public int recordtype;
    public double txnAmt;
    public int currencyId;
    public int payTypeId;
    public String goodsMapStr;

    /**
     * The argument order differs from the field order: goodsMapStr comes before token.
     */
    public OrderIDParams(String uri, String goodsMapStr, String token, int recordtype, double txnAmt, int currencyId, int payTypeId) {
        super(uri);
        this.goodsMapStr = goodsMapStr;
        this.token = token;
        this.recordtype = recordtype;
        this.txnAmt = txnAmt;
        this.currencyId = currencyId;
        this.payTypeId = payTypeId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRecordtype() {
        return recordtype;
    }

    public void setRecordtype(int recordtype) {
        this.recordtype = recordtype;
    }

    public double getTxnAmt() {
        return txnAmt;
    }

    public void setTxnAmt(double txnAmt) {
        this.txnAmt = txnAmt;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getGoodsMapStr() {
        return goodsMapStr;
    }

    public void setGoodsMapStr(String goodsMapStr) {
        this.goodsMapStr = goodsMapStr;
    }

    /**
     * Prints every field, token included, for example OrderIDParams{token='t', recordtype=1,
     * txnAmt=9.9, currencyId=1, payTypeId=2, goodsMapStr='g'}.
     */
    @Override
    public String toString() {
        return "OrderIDParams{" +
                "token='" + token + '\'' +
                ", recordtype=" + recordtype +
                ", txnAmt=" + txnAmt +
                ", currencyId=" + currencyId +
                ", payTypeId=" + payTypeId +
                ", goodsMapStr='" + goodsMapStr + '\'' +
                '}';
    }
}
