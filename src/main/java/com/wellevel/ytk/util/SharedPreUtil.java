/*
 * Keeps app data in four private SharedPreferences files: "user" for the logged-in account,
 * "parameter" for server-supplied settings, "sysSet" for registration, location and default car,
 * and "AppGlobalCache" for free-form strings. The save methods copy an entity's getters into an
 * Editor under fixed keys. The get methods build a fresh entity from the same keys and use a
 * per-key default for anything absent. The clean methods empty a whole file. A save method and its
 * get method must use the same key strings, because a mismatched key makes the getter quietly
 * return its default. Writes go through apply(), except in saveSysSet, which uses commit().
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;

/**
 * SharedPreUtil类的主要是功能说明:
 * <p>
 * SharedPreferences存储数据的工具类
 */
public class SharedPreUtil {

    /**
     * 把登录用户信息和账号信息写入文件，供下次启动使用
     *
     * @param context
     * @param user
     */
    public static void saveUserInfo(Context context, User user) {
        // The try covers the whole sequence. If user is null or a getter throws, the exception is
        // printed and apply() is never reached. The pending edits are then dropped, so the stored
        // account stays as it was instead of being half updated.
        try {
            // 账号信息写入文件
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // One Editor batches all 26 puts, so they land together in a single apply() rather
            // than as separate writes.
            SharedPreferences.Editor editor = sp.edit();
            // id is the only field stored as an int. getUserInfo reads it with getInt and defaults
            // to 0, so both sides must keep the same type for this key.
            editor.putInt("id", user.getId());
            editor.putString("useruniqueid", user.getUseruniqueid());
            // A putString with a null value removes the key. A User whose address is null is
            // therefore read back by getUserInfo as the 未知 placeholder, not as null.
            editor.putString("address", user.getAddress());
            editor.putString("alibabauserid", user.getAlibabauserid());
            editor.putString("carNumber", user.getCarNumber());
            editor.putString("email", user.getEmail());
            editor.putString("freeline", user.getFreeLine());
            editor.putString("imgurl", user.getImgurl());
            editor.putString("isMember", user.getIsMember());
            editor.putString("lastLoginDate", user.getLastLoginDate());
            // Key names do not always match getter names: loginNum is saved under "loginNumber",
            // and "freeline" is lowercase. getUserInfo reads the same spellings, so both sides
            // must change together.
            editor.putString("loginNumber", user.getLoginNum());
            // The key is spelled "mobile_imel" while the field is mobile_imei. getUserInfo also
            // reads "mobile_imel", so renaming only one side would lose the stored value.
            editor.putString("mobile_imel", user.getMobile_imei());
            editor.putString("money", user.getMoney());
            editor.putString("nickname", user.getNickname());
            editor.putString("openid", user.getOpenid());
            editor.putString("password", user.getPassword());
            editor.putString("register_time", user.getRegister_time());
            editor.putString("securityAnswer", user.getSecurityAnswer());
            editor.putString("securityQuestion", user.getSecurityQuestion());
            editor.putString("sex", user.getSex());
            editor.putString("state", user.getState());
            editor.putString("tel", user.getTel());
            editor.putString("unionid", user.getUnionid());
            editor.putString("unittype", user.getUnittype());
            editor.putString("username", user.getUsername());
            editor.putString("userType", user.getUserType());
            //异步提交
            editor.apply();
        } catch (Exception e) {
            // The failure is only printed, and the caller gets no sign that nothing was saved.
            e.printStackTrace();
        }

    }

    /**
     * 从SharedPreference中读取用户信息，形成用户实例
     *
     * @return user 账户信息
     */
    public static User getUserInfo(Context context) {
        // 读取账号信息
        User user = new User();
        // Reads the same "user" file that saveUserInfo writes. apply() updates the in-memory map
        // before its disk write, so a read right after saveUserInfo already sees the new values. A
        // new User is always returned, never null.
        SharedPreferences userInfo = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // The defaults describe an empty store: id 0, password and tel as "", userType as "1", and
        // 未知 for every other field. For example, right after cleanUserInfo this method yields a
        // user with id 0, tel "" and username 未知.
        user.setId(userInfo.getInt("id", 0));
        user.setAddress(userInfo.getString("address", "未知"));
        user.setUseruniqueid(userInfo.getString("useruniqueid", "未知"));
        user.setAlibabauserid(userInfo.getString("alibabauserid", "未知"));
        user.setCarNumber(userInfo.getString("carNumber", "未知"));
        user.setEmail(userInfo.getString("email", "未知"));
        user.setFreeLine(userInfo.getString("freeline", "未知"));
        user.setImgurl(userInfo.getString("imgurl", "未知"));
        user.setIsMember(userInfo.getString("isMember", "未知"));
        user.setLastLoginDate(userInfo.getString("lastLoginDate", "未知"));
        user.setLoginNum(userInfo.getString("loginNumber", "未知"));
        user.setMobile_imei(userInfo.getString("mobile_imel", "未知"));
        user.setMoney(userInfo.getString("money", "未知"));
        user.setNickname(userInfo.getString("nickname", "未知"));
        user.setOpenid(userInfo.getString("openid", "未知"));
        user.setPassword(userInfo.getString("password", ""));
        user.setRegister_time(userInfo.getString("register_time", "未知"));
        user.setSecurityAnswer(userInfo.getString("securityAnswer", "未知"));
        user.setSecurityQuestion(userInfo.getString("securityQuestion", "未知"));
        user.setSex(userInfo.getString("sex", "未知"));
        user.setState(userInfo.getString("state", "未知"));
        user.setTel(userInfo.getString("tel", ""));
        user.setUnionid(userInfo.getString("unionid", "未知"));
        user.setUnittype(userInfo.getString("unittype", "未知"));
        user.setUsername(userInfo.getString("username", "未知"));
        user.setUserType(userInfo.getString("userType", "1"));
        return user;
    }

    /**
     * 清空用户信息
     *
     * @param context
     */
    public static void cleanUserInfo(Context context) {
        // Uses the same file name as the user save and read methods. It empties only the account
        // data and leaves parameter, sysSet and AppGlobalCache alone.
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() removes every key in the file, including any that saveUserInfo does not list.
        // The next getUserInfo then falls back to all of its defaults.
        editor.clear();
        //异步提交
        editor.apply();
    }

    /**
     * 把设置写入文件，供下次启动使用
     *
     * @param context
     * @param parameter
     */
    public static void saveParameter(Context context, Parameter parameter) {
        // 参数设置写入文件
        SharedPreferences sp = context.getSharedPreferences("parameter", Context.MODE_PRIVATE);
        // Unlike saveUserInfo, this method has no try/catch, so a null context or parameter throws
        // to the caller. The exception comes before apply(), which leaves the stored parameters
        // unchanged.
        SharedPreferences.Editor editor = sp.edit();
        // Version codes and names are stored as strings, matching the getter types. getParameter
        // returns 未知 for any of them not yet stored.
        editor.putString("android_versionCode", parameter.getAndroid_versionCode());
        editor.putString("android_versionName", parameter.getAndroid_versionName());
        editor.putString("ios_versionCode", parameter.getIos_versionCode());
        editor.putString("ios_versionName", parameter.getIos_versionName());
        editor.putString("beforeDay", parameter.getBeforeDay());
        editor.putString("beforePrice", parameter.getBeforePrice());
        editor.putString("increasePrice", parameter.getIncreasePrice());
        editor.putString("answer_nineteen", parameter.getAnswer_nineteen());
        editor.putString("answer_twenty", parameter.getAnswer_twenty());
        editor.putString("answer_twenty_one", parameter.getAnswer_twenty_one());
        editor.putString("answer_eighteen", parameter.getAnswer_eighteen());
        editor.putString("answer_seventeen", parameter.getAnswer_seventeen());
        editor.putString("answer_sixteen", parameter.getAnswer_sixteen());
        editor.putString("answer_fifteen", parameter.getAnswer_fifteen());
        editor.putString("answer_fourteen", parameter.getAnswer_fourteen());
        editor.putString("answer_thirteen", parameter.getAnswer_thirteen());
        editor.putString("answer_twelve", parameter.getAnswer_twelve());
        editor.putString("answer_eleven", parameter.getAnswer_eleven());
        editor.putString("answer_ten", parameter.getAnswer_ten());
        editor.putString("answer_nine", parameter.getAnswer_nine());
        editor.putString("answer_eight", parameter.getAnswer_eight());
        editor.putString("answer_five", parameter.getAnswer_five());
        editor.putString("answer_four", parameter.getAnswer_four());
        editor.putString("answer_one", parameter.getAnswer_one());
        editor.putString("answer_seven", parameter.getAnswer_seven());
        editor.putString("answer_six", parameter.getAnswer_six());
        editor.putString("answer_three", parameter.getAnswer_three());
        editor.putString("answer_two", parameter.getAnswer_two());
        editor.putString("huawei", parameter.getHuawei());
        editor.putString("mandatory_notification", parameter.getMandatory_notification());
        editor.putString("mandatory_notification_content", parameter.getMandatory_notification_content());
        editor.putString("message_open", parameter.getMessage_open());
        editor.putString("oppo", parameter.getOppo());
        editor.putString("other", parameter.getOther());
        editor.putString("problem_eleven", parameter.getProblem_eleven());
        editor.putString("problem_nineteen", parameter.getProblem_nineteen());
        editor.putString("problem_twenty", parameter.getProblem_twenty());
        editor.putString("problem_twenty_one", parameter.getProblem_twenty_one());
        editor.putString("problem_ten", parameter.getProblem_ten());
        editor.putString("problem_nine", parameter.getProblem_nine());
        editor.putString("problem_eight", parameter.getProblem_eight());
        editor.putString("problem_five", parameter.getProblem_five());
        editor.putString("problem_four", parameter.getProblem_four());
        editor.putString("problem_one", parameter.getProblem_one());
        editor.putString("problem_seven", parameter.getProblem_seven());
        editor.putString("problem_six", parameter.getProblem_six());
        editor.putString("problem_three", parameter.getProblem_three());
        editor.putString("problem_two", parameter.getProblem_two());
        editor.putString("problem_twelve", parameter.getProblem_twelve());
        editor.putString("problem_thirteen", parameter.getProblem_thirteen());
        editor.putString("problem_fourteen", parameter.getProblem_fourteen());
        editor.putString("problem_fifteen", parameter.getProblem_fifteen());
        editor.putString("problem_sixteen", parameter.getProblem_sixteen());
        editor.putString("problem_seventeen", parameter.getProblem_seventeen());
        editor.putString("problem_eighteen", parameter.getProblem_eighteen());
        editor.putString("refund_auto", parameter.getRefund_auto());
        editor.putString("register_night_open", parameter.getRegister_night_open());
        editor.putString("register_open", parameter.getRegister_open());
        editor.putString("sweep_face", parameter.getSweep_face());
        editor.putString("scan_code", parameter.getScan_code());
        editor.putString("vivo", parameter.getVivo());
        editor.putString("xiaomi", parameter.getXiaomi());
        editor.putString("serveTel", parameter.getServeTel());
        editor.putString("hotPark1", parameter.getHotPark1());
        editor.putString("hotPark2", parameter.getHotPark2());
        editor.putString("hotPark3", parameter.getHotPark3());
        editor.putString("hotPark4", parameter.getHotPark4());
        editor.putString("hotPark5", parameter.getHotPark5());
        editor.putString("hotPark6", parameter.getHotPark6());
        editor.putString("hotPark7", parameter.getHotPark7());
        editor.putString("hotPark8", parameter.getHotPark8());
        editor.putString("android_captcha_kg", parameter.getAndroid_captcha_kg());
        // apply() returns at once and writes to disk in the background, so this method has no
        // success result to return, unlike saveSysSet.
        editor.apply();
    }

    /**
     * 从SharedPreferences中读取参数设置
     *
     * @param context
     * @return
     */
    public static Parameter getParameter(Context context) {
        // 读取参数设置
        Parameter parameter = new Parameter();
        // Reads the "parameter" file into a new Parameter. Every getString call supplies a
        // non-null fallback, so a missing key never puts null into the result.
        SharedPreferences parameterInfo = context.getSharedPreferences("parameter", Context.MODE_PRIVATE);
        parameter.setAndroid_versionCode(parameterInfo.getString("android_versionCode", "未知"));
        parameter.setAndroid_versionName(parameterInfo.getString("android_versionName", "未知"));
        parameter.setIos_versionCode(parameterInfo.getString("ios_versionCode", "未知"));
        parameter.setIos_versionName(parameterInfo.getString("ios_versionName", "未知"));
        // saveParameter does not write updateapp_url, updateapp_high_url, website_download or the
        // activity keys below. Unless some other write puts them in this file, they come back as
        // 未知.
        parameter.setUpdateapp_url(parameterInfo.getString("updateapp_url", "未知"));
        parameter.setUpdateapp_high_url(parameterInfo.getString("updateapp_high_url", "未知"));
        parameter.setWebsite_download(parameterInfo.getString("website_download", "未知"));
        // These settings keep string defaults that look numeric: beforeDay "4", beforePrice "20"
        // and increasePrice "5". On an empty store, a caller that parses beforePrice gets 20, not
        // the 未知 placeholder that a number parse would reject.
        parameter.setBeforeDay(parameterInfo.getString("beforeDay", "4"));
        parameter.setBeforePrice(parameterInfo.getString("beforePrice", "20"));
        parameter.setIncreasePrice(parameterInfo.getString("increasePrice", "5"));
        parameter.setActivity_one(parameterInfo.getString("activity_one", "未知"));
        parameter.setActivity_two(parameterInfo.getString("activity_two", "未知"));
        parameter.setActivity_three(parameterInfo.getString("activity_three", "未知"));
        parameter.setActivity_address_one(parameterInfo.getString("activity_address_one", "未知"));
        parameter.setActivity_address_two(parameterInfo.getString("activity_address_two", "未知"));
        parameter.setActivity_address_three(parameterInfo.getString("activity_address_three", "未知"));
        parameter.setServeTel(parameterInfo.getString("serveTel", "未知"));
        parameter.setAnswer_nineteen(parameterInfo.getString("answer_nineteen", "未知"));
        parameter.setAnswer_twenty(parameterInfo.getString("answer_twenty", "未知"));
        parameter.setAnswer_twenty_one(parameterInfo.getString("answer_twenty_one", "未知"));
        parameter.setAnswer_eighteen(parameterInfo.getString("answer_eighteen", "未知"));
        parameter.setAnswer_seventeen(parameterInfo.getString("answer_seventeen", "未知"));
        parameter.setAnswer_sixteen(parameterInfo.getString("answer_sixteen", "未知"));
        parameter.setAnswer_fifteen(parameterInfo.getString("answer_fifteen", "未知"));
        parameter.setAnswer_fourteen(parameterInfo.getString("answer_fourteen", "未知"));
        parameter.setAnswer_thirteen(parameterInfo.getString("answer_thirteen", "未知"));
        parameter.setAnswer_twelve(parameterInfo.getString("answer_twelve", "未知"));
        parameter.setAnswer_eleven(parameterInfo.getString("answer_eleven", "未知"));
        parameter.setAnswer_ten(parameterInfo.getString("answer_ten", "未知"));
        parameter.setAnswer_nine(parameterInfo.getString("answer_nine", "未知"));
        parameter.setAnswer_eight(parameterInfo.getString("answer_eight", "未知"));
        parameter.setAnswer_five(parameterInfo.getString("answer_five", "未知"));
        parameter.setAnswer_four(parameterInfo.getString("answer_four", "未知"));
        parameter.setAnswer_one(parameterInfo.getString("answer_one", "未知"));
        parameter.setAnswer_seven(parameterInfo.getString("answer_seven", "未知"));
        parameter.setAnswer_six(parameterInfo.getString("answer_six", "未知"));
        parameter.setAnswer_three(parameterInfo.getString("answer_three", "未知"));
        parameter.setAnswer_two(parameterInfo.getString("answer_two", "未知"));
        parameter.setHuawei(parameterInfo.getString("huawei", "未知"));
        parameter.setMandatory_notification(parameterInfo.getString("mandatory_notification", "未知"));
        parameter.setMandatory_notification_content(parameterInfo.getString("mandatory_notification_content", "未知"));
        parameter.setMessage_open(parameterInfo.getString("message_open", "未知"));
        parameter.setOppo(parameterInfo.getString("oppo", "未知"));
        parameter.setOther(parameterInfo.getString("other", "未知"));
        parameter.setProblem_nineteen(parameterInfo.getString("problem_nineteen", "未知"));
        parameter.setProblem_twenty(parameterInfo.getString("problem_twenty", "未知"));
        parameter.setProblem_twenty_one(parameterInfo.getString("problem_twenty_one", "未知"));
        parameter.setProblem_eleven(parameterInfo.getString("problem_eleven", "未知"));
        parameter.setProblem_ten(parameterInfo.getString("problem_ten", "未知"));
        parameter.setProblem_nine(parameterInfo.getString("problem_nine", "未知"));
        parameter.setProblem_eight(parameterInfo.getString("problem_eight", "未知"));
        parameter.setProblem_five(parameterInfo.getString("problem_five", "未知"));
        parameter.setProblem_four(parameterInfo.getString("problem_four", "未知"));
        parameter.setProblem_one(parameterInfo.getString("problem_one", "未知"));
        parameter.setProblem_seven(parameterInfo.getString("problem_seven", "未知"));
        parameter.setProblem_six(parameterInfo.getString("problem_six", "未知"));
        parameter.setProblem_three(parameterInfo.getString("problem_three", "未知"));
        parameter.setProblem_two(parameterInfo.getString("problem_two", "未知"));
        parameter.setProblem_twelve(parameterInfo.getString("problem_twelve", "未知"));
        parameter.setProblem_thirteen(parameterInfo.getString("problem_thirteen", "未知"));
        parameter.setProblem_fourteen(parameterInfo.getString("problem_fourteen", "未知"));
        parameter.setProblem_fifteen(parameterInfo.getString("problem_fifteen", "未知"));
        parameter.setProblem_sixteen(parameterInfo.getString("problem_sixteen", "未知"));
        parameter.setProblem_seventeen(parameterInfo.getString("problem_seventeen", "未知"));
        parameter.setProblem_eighteen(parameterInfo.getString("problem_eighteen", "未知"));
        parameter.setRefund_auto(parameterInfo.getString("refund_auto", "未知"));
        parameter.setRegister_night_open(parameterInfo.getString("register_night_open", "未知"));
        parameter.setRegister_open(parameterInfo.getString("register_open", "未知"));
        parameter.setScan_code(parameterInfo.getString("scan_code", "未知"));
        parameter.setSweep_face(parameterInfo.getString("sweep_face", "未知"));
        parameter.setVivo(parameterInfo.getString("vivo", "未知"));
        parameter.setXiaomi(parameterInfo.getString("xiaomi", "未知"));
        // Each of the eight hotPark slots has its own fixed fallback code. Slots 5 to 8 repeat the
        // fallbacks of slots 1 to 4 in the same order, so an empty store yields four distinct
        // codes, each appearing twice.
        parameter.setHotPark1(parameterInfo.getString("hotPark1", "JC051119501606319162"));
        parameter.setHotPark2(parameterInfo.getString("hotPark2", "JC041917222173540415"));
        parameter.setHotPark3(parameterInfo.getString("hotPark3", "JC042018464703224254"));
        parameter.setHotPark4(parameterInfo.getString("hotPark4", "JC090921405780260209"));
        parameter.setHotPark5(parameterInfo.getString("hotPark5", "JC051119501606319162"));
        parameter.setHotPark6(parameterInfo.getString("hotPark6", "JC041917222173540415"));
        parameter.setHotPark7(parameterInfo.getString("hotPark7", "JC042018464703224254"));
        parameter.setHotPark8(parameterInfo.getString("hotPark8", "JC090921405780260209"));
        // android_captcha_kg defaults to "0" instead of 未知, so an empty store still gives a
        // definite value for this setting.
        parameter.setAndroid_captcha_kg(parameterInfo.getString("android_captcha_kg", "0"));
        return parameter;
    }

    /**
     * 清除参数设置
     *
     * @param context
     */
    public static void cleanParameter(Context context) {
        // Affects only the "parameter" file. After clear() and apply(), getParameter returns its
        // defaults, for example beforeDay "4" and the fixed hotPark1 code.
        SharedPreferences sp = context.getSharedPreferences("parameter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        //异步提交
        editor.apply();
    }

    /**
     * 系统参数设置信息操作实例
     *
     * @param context
     * @return 从SharedPreference读取并初始化一个SystemSet对象并返回。
     */
    public static SystemSet getSysSet(Context context) {
        // Always returns a new SystemSet. If the file or its keys are missing, registed is false,
        // location is the Chinese placeholder text and default_car_id is 未知.
        SystemSet sysSet = new SystemSet();

        // 获取一个SharedPreferences操作实例 sysSet
        SharedPreferences setting = context.getSharedPreferences("sysSet", Context.MODE_PRIVATE);
        // registed is a boolean key. saveSysSet writes it with putBoolean, so the types agree and
        // getBoolean will not fail on a value this class stored.
        sysSet.setRegisted(setting.getBoolean("registed", false));
        sysSet.setLocation(setting.getString("location", "无法获取位置信息"));// 获取参数，如果不存在就使用默认值
        sysSet.setDefault_car_id(setting.getString("default_car_id", "未知"));
        return sysSet;
    }

    /**
     * 系统参数设置信息保存到文件中
     *
     * @param context
     * @param sysSet
     * @return 从用户传入的参数更新SharedPreference并提交缓存，设置保存成功        返回True，失败返回False。
     */
    public static boolean saveSysSet(Context context, SystemSet sysSet) {
        // A thrown exception, for example from a null context or sysSet, or a failed write leads to false.
        try {
            // 获取一个SharedPreferences操作实例 sysSet
            SharedPreferences setting = context.getSharedPreferences("sysSet",
                    Context.MODE_PRIVATE);
            // Writes only three keys and never calls clear(), so any other key already in the
            // sysSet file keeps its value.
            SharedPreferences.Editor editor = setting.edit();
            editor.putBoolean("registed", sysSet.isRegisted());
            editor.putString("location", sysSet.getLocation());
            editor.putString("default_car_id", sysSet.getDefault_car_id());
            // commit() writes synchronously before returning, unlike apply() elsewhere in this
            // class. Its boolean result is returned, so true means the write succeeded.
            return editor.commit();
        } catch (Exception e) {
            // The exception is printed, and the failure is reported through the false result
            // instead of being rethrown.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 缓存字符串
     *
     * @param context
     * @param key     key
     * @param value   字符串
     */
    public static void saveCacheString(Context context, String key, String value) {
        // A null context makes this a no-op instead of throwing, and the value is simply not
        // cached.
        if (context == null) {
            return;
        }
        try {
            // AppGlobalCache is a single shared key space, so writing an existing key replaces its
            // value. A null value removes the key, after which getCacheString returns "".
            SharedPreferences setting = context.getSharedPreferences("AppGlobalCache",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = setting.edit();
            editor.putString(key, value);
            // apply() updates memory at once, so an immediate getCacheString with the same key
            // sees the value even before it reaches disk.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存字符串
     *
     * @param context
     * @param key     字符串key
     * @return 缓存字符串
     */
    public static String getCacheString(Context context, String key) {
        // Both a null context and an absent key yield "". An empty result therefore cannot tell a
        // missing entry from an empty string that was stored.
        if (context == null) {
            return "";
        }
        SharedPreferences setting = context.getSharedPreferences("AppGlobalCache",
                Context.MODE_PRIVATE);
        return setting.getString(key, "");

    }


}
