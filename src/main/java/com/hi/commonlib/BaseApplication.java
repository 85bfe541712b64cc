/*
 * Stores the Application as the static appContext and initialises Realm in onCreate, which runs
 * before any activity or presenter uses either.
 */
package com.hi.commonlib;

import android.app.Application;
import android.content.Context;

import io.realm.Realm;

/**
 * 保存全局 Context，初始化 Realm
 */
public class BaseApplication extends Application {
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        Realm.init(this);
    }
}
