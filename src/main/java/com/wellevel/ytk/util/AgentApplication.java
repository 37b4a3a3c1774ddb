package com.wellevel.ytk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity(单例)
 */
public class AgentApplication {
    private static AgentApplication instance;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AgentApplication getInstance() {
        if (instance == null) {
            instance = new AgentApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有Activity */
    public void exit() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /** 退出登录后释放当前用户的状态 */
    public void releaseAfterLogout() {
        Constants.CAR_ID = "";
    }
}
