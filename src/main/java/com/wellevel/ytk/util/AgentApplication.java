/*
 * A process-wide singleton that tracks open activities. addActivity records each activity once and
 * keeps its application context. removeActivity drops an activity, and exit finishes any still
 * running and empties the list. releaseAfterLogout uses the stored context, so addActivity must
 * have run at least once before it.
 */
package com.wellevel.ytk.util;

import android.app.Activity;
import android.content.Context;

import com.wellevel.ytk.entity.SystemSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity(单例)
 */
public class AgentApplication {
    private static AgentApplication instance;
    private final List<Activity> activities = new ArrayList<>();
    private Context context;

    public static synchronized AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Storing the application context rather than the activity keeps the context usable after
        // that activity is gone.
        context = activity.getApplicationContext();
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有Activity */
    public void exit() {
        // The loop runs over a copy, so it does not fail if the list changes while activities are
        // finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** 退出登录后释放当前用户的状态：设备不再记为已登录，默认车牌为"未知" */
    public void releaseAfterLogout() {
        // Clears the plate held in memory, then writes the logged-out state to the stored
        // settings.
        Constants.CAR_ID = "";
        SystemSet set = SharedPreUtil.getSysSet(context);
        set.setRegisted(false);
        set.setDefault_car_id("未知");
        SharedPreUtil.saveSysSet(context, set);
    }
}
