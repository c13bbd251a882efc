/*
 * Holds a process-wide singleton that keeps an Android Context and its default SharedPreferences.
 * init must run first, because getInstance alone creates an instance whose context and preferences
 * are both null.
 */
package com.eldanex.god.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppContext {
    public Context context;
    private SharedPreferences preferences;
    private static AppContext mDemoContext;

    private AppContext() {
    }

    private AppContext(Context context) {
        this.context = context;
        mDemoContext = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppContext getInstance() {
        if (mDemoContext == null) {
            mDemoContext = new AppContext();
        }
        return mDemoContext;
    }

    public static void init(Context context) {
        // Each call replaces the singleton, so references taken earlier keep the old context.
        mDemoContext = new AppContext(context);
    }

    /**
     * 获取 SharedPreferences
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
}
