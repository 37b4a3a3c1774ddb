// Stand-in for the Mob MobSDK (not served by any registry): privacy grant and the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static volatile boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /**
     * The application context of the running process, asked for each time.
     */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
