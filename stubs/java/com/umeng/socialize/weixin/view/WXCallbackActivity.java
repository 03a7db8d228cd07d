/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (not served by any registry):
 * it has no share or login service behind it, so it closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
