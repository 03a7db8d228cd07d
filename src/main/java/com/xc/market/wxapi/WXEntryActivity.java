/*
 * Passes WeChat entry callbacks to the inherited Umeng callback handling, unchanged.
 */
package com.xc.market.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
