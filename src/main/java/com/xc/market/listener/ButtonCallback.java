/*
 * Callback reporting a clicked view with the button's name and target URL.
 */
package com.xc.market.listener;

import android.view.View;

public interface ButtonCallback {
    /**
     * 按钮点击回调方法
     * @param view
     * @param name 按钮名称
     * @param url 按钮指向URL
     */
    void click(View view, String name, String url);
}
