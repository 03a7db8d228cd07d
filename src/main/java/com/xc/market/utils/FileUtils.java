/*
 * Static helpers for APKs: start the system installer for a file, and look up an installed
 * package's PackageInfo or the path of its APK. getSourceApkPath builds on
 * getInstalledApkPackageInfo and turns a missing package into null instead of an exception.
 */
package com.xc.market.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class FileUtils {

    /**
     * 安装Apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what makes the intent resolve to the installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity Context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void installApk(Context context, String path) {
        installApk(context, new File(path));
    }

    /**
     * 获取已安装Apk的PackageInfo，未安装时返回null
     */
    public static PackageInfo getInstalledApkPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is reported as null rather than thrown.
            return null;
        }
    }

    /**
     * 获取已安装Apk的路径
     */
    public static String getSourceApkPath(Context context, String packageName) {
        PackageInfo info = getInstalledApkPackageInfo(context, packageName);
        // null covers both a missing package and missing applicationInfo; sourceDir is the
        // installed APK's path.
        return info == null || info.applicationInfo == null ? null : info.applicationInfo.sourceDir;
    }
}
