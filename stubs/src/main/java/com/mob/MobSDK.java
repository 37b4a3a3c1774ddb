// Stand-in for the Mob MobSDK (not served by any registry): privacy grant and the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile boolean policyGranted;
    private static Context context;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /**
     * The application context, taken from the running process the first time it is asked for.
     */
    public static synchronized Context getContext() {
        if (context == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                context = (Context) app;
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
