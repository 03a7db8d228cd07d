/*
 * Read-only record of an order handed over by another app, set once through the constructor and
 * exposed through getters, with toString printing every field for logging.
 */
package com.xc.app;

/**
 * 其它App传来的商品订单信息
 */
public class ShopInfo {

    private int id;
    /**
     * Plain int with no range check; whatever the caller passes is kept.
     */
    private int paytypeId;
    private String token;
    private String total; // 总价，单位为元
    private String name;

    /**
     * Arguments are stored as given, so null strings are kept and print as "null" in toString.
     */
    public ShopInfo(int id, int paytypeId, String token, String total, String name) {
        this.id = id;
        this.paytypeId = paytypeId;
        this.token = token;
        this.total = total;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getPaytypeId() {
        return paytypeId;
    }

    public String getToken() {
        return token;
    }

    public String getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShopInfo{" +
                "id=" + id +
                ", paytypeId=" + paytypeId +
                ", token='" + token + '\'' +
                ", total='" + total + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
