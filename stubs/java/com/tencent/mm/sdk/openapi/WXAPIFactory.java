/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry). WeChat Pay
 * is a billing service and WeChat another app: this only hands requests to an installed WeChat
 * app (package com.tencent.mm) as intent extras, and reads its answer back from the result
 * intent's extras (type, errCode, errStr, transaction, openId).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public class WXAPIFactory {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** The app ids registered with WeChat. */
    public static final Set<String> registered = new HashSet<>();

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // Only adds the id to registered, while the real SDK sends a registration to the
                // installed WeChat app.
                return registered.add(id);
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("type")) {
                    return false;
                }
                BaseResp resp = new BaseResp(intent.getIntExtra("type", 0));
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.errStr = intent.getStringExtra("errStr");
                resp.transaction = intent.getStringExtra("transaction");
                resp.openId = intent.getStringExtra("openId");
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    Intent intent = new Intent().setPackage(WECHAT_PACKAGE)
                            .putExtra("appId", appId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    for (Field field : req.getClass().getFields()) {
                        intent.putExtra(field.getName(), String.valueOf(field.get(req)));
                    }
                    context.startActivity(intent);
                    return true;
                } catch (PackageManager.NameNotFoundException | IllegalAccessException e) {
                    return false;
                }
            }
        };
    }
}
