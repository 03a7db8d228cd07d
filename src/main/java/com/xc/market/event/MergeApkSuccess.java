/*
 * Event carrying the file path of an APK once merging has succeeded.
 */
package com.xc.market.event;

/*
 * Eventbus
 */
public class MergeApkSuccess {
    public String apkPath;

    public MergeApkSuccess(String apkPath) {
        this.apkPath = apkPath;
    }

}
