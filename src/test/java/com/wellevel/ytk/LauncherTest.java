package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIsWelcomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals("com.wellevel.ytk.WelcomeActivity", found.get(0).activityInfo.name);
    }

    @Test
    public void storedUserIsReadBackAndClearedOnLogout() {
        Context context = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId(7);
        user.setTel("13800138000");
        user.setPassword("123456");
        user.setCarNumber("|京A12345");
        SharedPreUtil.saveUserInfo(context, user);
        User read = SharedPreUtil.getUserInfo(context);
        assertEquals(7, read.getId());
        assertEquals("13800138000", read.getTel());
        assertEquals("|京A12345", read.getCarNumber());
        SharedPreUtil.cleanUserInfo(context);
        assertEquals("", SharedPreUtil.getUserInfo(context).getTel());
        assertEquals("1", SharedPreUtil.getUserInfo(context).getUserType());
    }
}
