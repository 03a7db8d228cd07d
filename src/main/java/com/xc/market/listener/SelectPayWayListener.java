package com.xc.market.listener;

/**
 * 自定义监听，用于传递用户选择的支付方式
 */
public interface SelectPayWayListener {
    /**
     * 获取用户选择的支付方式
     * @param payName
     */
    void getPayWay(String payName);
}
