/*
 * Row data for a payment option: a display name, an icon drawable resource id and a description,
 * which PayWayAdapter binds into a row and whose name a tap reports.
 */
package com.xc.market.ui.entity;

/**
 * 支付方式
 */
public class PayWay {

    private String name;
    private int icon; // 图标资源
    private String description;

    public PayWay(String name, int icon, String description) {
        this.name = name;
        this.icon = icon;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
