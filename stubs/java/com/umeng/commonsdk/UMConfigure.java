// Stand-in for Umeng analytics' configuration (com.umeng.commonsdk.UMConfigure), which the registry
// does not serve: an analytics service, so nothing is sent; it only records that init was called.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean sInit;

    /** Pre-initialisation collects nothing, so there is nothing to do before init. */
    public static void preInit(Context context, String appkey, String channel) {
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        sInit = true;
    }

    /** Whether init has been called. */
    public static boolean getInitStatus() {
        return sInit;
    }
}
