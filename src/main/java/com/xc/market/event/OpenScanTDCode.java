package com.xc.market.event;

/*
 * EventBus 打开二维码扫描页面
 */
public class OpenScanTDCode {
}
