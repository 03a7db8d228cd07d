/*
 * Bean for a WeChat unified-order request: description, merchant order number, total in fen,
 * client IP and trade type. The underscore field and accessor names give property names such as
 * out_trade_no when the bean is read or written through its getters and setters.
 */
package com.xc.market.ui.entity;

/**
 * 微信统一下单的订单信息
 */
public class WeChatOrderInfo {

    private String body;
    private String out_trade_no;
    private int total_fee; // 单位为分
    /**
     * Holds a dotted IPv4 string, the form NetUtils.getIpAddress produces.
     */
    private String spbill_create_ip;
    private String trade_type;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    /**
     * A price of 12.50 yuan corresponds to 1250 here; as an int it holds whole fen only.
     */
    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getSpbill_create_ip() {
        return spbill_create_ip;
    }

    public void setSpbill_create_ip(String spbill_create_ip) {
        this.spbill_create_ip = spbill_create_ip;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }

    @Override
    public String toString() {
        return "WeChatOrderInfo{" +
                "body='" + body + '\'' +
                ", out_trade_no='" + out_trade_no + '\'' +
                ", total_fee=" + total_fee +
                ", spbill_create_ip='" + spbill_create_ip + '\'' +
                ", trade_type='" + trade_type + '\'' +
                '}';
    }
}
