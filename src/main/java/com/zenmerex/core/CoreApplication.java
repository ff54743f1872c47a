/*
 * Exposes the running Application through a static field; the field is set only when this class,
 * or a subclass, is the app's declared application.
 */
package com.zenmerex.core;

import android.app.Application;

/**
 * Base Application of the core library. The instance is set in onCreate, so getInstance returns
 * null before the application has been created.
 */
public class CoreApplication extends Application {
    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
