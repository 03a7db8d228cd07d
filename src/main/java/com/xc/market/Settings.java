/*
 * Static settings: server base addresses picked by index, plus external-storage paths for the
 * patch file and the downloaded update APK.
 */
package com.xc.market;

import android.os.Environment;

import java.io.File;

public class Settings {

    /**
     * 服务器地址，2 为支付服务器
     */
    public static String[] SERVERS = {
            "http://www.appstore.example/",
            "http://www.appstore.example/",
            "http://pay.appstore.example/"
    };

    /**
     * 增量更新包
     */
    public static final String PATCH_PATH =
            new File(Environment.getExternalStorageDirectory(), "xc_market.patch").getAbsolutePath();

    /**
     * 待安装的新版Apk
     */
    public static final String UPDATE_APK_PATH =
            new File(Environment.getExternalStorageDirectory(), "xc_market_update.apk").getAbsolutePath();

    /**
     * server must be 0 to 2 or the array access throws; each base ends in a slash, so URL(2,
     * "order") is the third base followed directly by "order".
     */
    public static String URL(int server, String path) {
        return SERVERS[server] + path;
    }
}
