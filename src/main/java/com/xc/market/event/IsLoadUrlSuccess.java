/*
 * Event reporting whether the home page loaded; false also signals a timeout.
 */
package com.xc.market.event;

/*
 * EventBus 首页是否加载成功
 */
public class IsLoadUrlSuccess {
    public boolean success;

    public IsLoadUrlSuccess(boolean success) {
        this.success = success;
    }
}
