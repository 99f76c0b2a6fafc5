/*
 * Application subclass that stores itself in a static field, reads the app's version name at
 * start, then sets up Fresco image loading.
 */
package com.obdelio.portrait.base;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * @desc: 应用入口，保存全局实例和版本名，初始化 Fresco
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance can only be used after the application is created.
     */
    private static MyApplication instance;
    /**
     * 版本名，每个请求都以 appVersion 参数带上
     */
    public static String versionName;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // If the package lookup fails, the error is printed and versionName stays null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Fresco.initialize(this);
    }
}
