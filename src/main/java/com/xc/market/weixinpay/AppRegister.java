/*
 * Registers this app with WeChat whenever the receiver gets a broadcast, using the same app id as
 * the payment screens.
 */
package com.xc.market.weixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//将该app注册到微信
		IWXAPI api= WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
}
