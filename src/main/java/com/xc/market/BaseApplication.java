/*
 * Application subclass that publishes itself through a static instance and initializes xUtils
 * before any activity runs. Activities passed to addActivity are kept in a list so exit can finish
 * them together.
 */
package com.xc.market;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    private static BaseApplication instance;

    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this runs, so getInstance returns null before the application
        // is created.
        instance = this;
        x.Ext.init(this);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 添加Activity，退出时一起关闭
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有添加的Activity
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing drops the finished activities, so a second exit finds nothing to finish.
        activityList.clear();
    }
}
