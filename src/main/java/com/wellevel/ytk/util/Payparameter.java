/*
 * Holds a flat set of payment and app settings: fee rates, amount limits, on/off switches, notice
 * headings and texts, Android update details, membership amounts, transfer limits and a trailing
 * group of five extra values. Every field is a String that is only stored and returned, with no
 * parsing, defaults or checks, so each caller converts amounts and tests switch values itself. An
 * instance is filled either all at once through the 64-argument constructor or field by field
 * through the empty constructor and the setters. Either way, any field that was never given a
 * value stays null.
 */
package com.wellevel.ytk.util;

/**
 * No equals, hashCode or toString is defined, so two instances holding the same strings compare
 * unequal and print in the default object form.
 */
public class Payparameter {
    /**
     * Getter for a field declared further down beside the other notification texts; it returns
     * null until this setter or the full constructor has set it.
     */
    public String getMandatory_wxtozfb_notification_content() {
        return mandatory_wxtozfb_notification_content;
    }

    public void setMandatory_wxtozfb_notification_content(String mandatory_wxtozfb_notification_content) {
        this.mandatory_wxtozfb_notification_content = mandatory_wxtozfb_notification_content;
    }

    /**
     * All settings fields are String, so fees and limits are kept as text and a value like "0.6"
     * is stored exactly like "abc"; parsing, and handling a parse failure, is left to whoever
     * reads it.
     */
    private String freenum;
    /**
     * Nothing here ties this value to alipayfee2; the class neither compares them nor derives one
     * from the other.
     */
    private String alipayfee;//默认的支付宝手续费
    private String alipayfee2;
    private String wxpayfee;//默认的微信手续费
    private String wxpayfee2;
    private String maxmoney;//单笔限额
    private String totalmoney;
    private String maxtotalmoney;
    private String onedaymaxpaymoney;
    private String maxpaynum;
    /**
     * This switch and the ones below are text as well, so on and off are whatever strings the
     * source supplies; a null means the value was never set, not that the switch is off.
     */
    private String switchface;//人脸识别开关
    private String switchtrans;
    private String switchqr;
    private String switchred;
    private String switchcollection;
    private String switchtel;
    private String switchinter;
    private String switchexpense;
    private String switchexpense2;
    private String switchexpense3;
    private String switchexpense4;
    private String switchexpense5;
    private String switchexpense6;
    private String tellastnumber;
    private String onefreeline;//免费一口价开关
    private String btnfreeline;
    private String notice1_heading;
    private String notice2_heading;
    private String notice3_heading;
    private String notice1;
    private String notice2;
    private String notice3;
    private String notice_cor;
    private String userbook;
    private String coupon;
    private String payproblem;
    /**
     * Version code and name are both strings, so comparing versions needs a numeric parse of the
     * code first; compared as text, "10" sorts before "9".
     */
    private String android_versionCode;
    private String android_versionName;
    private String android_apkpath;
    private String member_open;//会员功能开关，控制会员开关
    private String discount_money;//会员折扣金金额
    private String freeline2_money;//vip2免费额度
    private String freeline3_money;//vip3免费额度
    private String freeline4_money;//vip4免费额度
    private String zfbtowx;//默认的支付宝转微信以提升的额度
    private String wxtozfb;//默认的微信转支付宝以提升的额度
    private String member_money;//会员费金额
    private String give_freeline;//会员赠送免费额度
    private String mandatory_notification;
    private String mandatory_notification_content;

    /**
     * Kept apart from max_money_ZtoW; the class never takes the smaller of the two, so any cap
     * that combines them is worked out by the caller.
     */
    private String max_tansfer_money_ZtoW;//支付宝转微信，受系统影响的最大金额

    private String max_money_ZtoW;//支付宝转微信，用户最多可转的金额

    /**
     * Because the flag is a String, it has to be tested as text, for example
     * "true".equals(getNew_zfbtowx()), which yields false rather than throwing when the field is
     * null.
     */
    private String new_zfbtowx;//新支付宝转微信通道开关，true为打开
    private String new_memberopen;//新会员通道开关，true为打开

    private String register_night_open;

    private String night_switchinter;

    private String message_open;

    private String max_order_fail_num;

    private String mandatory_wxtozfb_notification_content;

    /**
     * Begins a group of five string fields whose getters and setters sit among the field
     * declarations; the full constructor takes these five right after new_memberopen.
     */
    private String xiaomi;

    public String getXiaomi() {
        return xiaomi;
    }

    public void setXiaomi(String xiaomi) {
        this.xiaomi = xiaomi;
    }

    public String getHuawei() {
        return huawei;
    }

    public void setHuawei(String huawei) {
        this.huawei = huawei;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    private String huawei;

    private String oppo;

    private String vivo;

    private String other;




    /**
     * Leaves every field null, so an instance built this way has to be filled through the setters;
     * any getter called before that returns null.
     */
    public Payparameter(){

    }

    /**
     * Accessors for four of the five fields that the full constructor takes near the end of its
     * parameter list.
     */
    public String getRegister_night_open() {
        return register_night_open;
    }

    public void setRegister_night_open(String register_night_open) {
        this.register_night_open = register_night_open;
    }

    public String getNight_switchinter() {
        return night_switchinter;
    }

    public void setNight_switchinter(String night_switchinter) {
        this.night_switchinter = night_switchinter;
    }

    public String getMessage_open() {
        return message_open;
    }

    public void setMessage_open(String message_open) {
        this.message_open = message_open;
    }

    public String getMax_order_fail_num() {
        return max_order_fail_num;
    }

    public void setMax_order_fail_num(String max_order_fail_num) {
        this.max_order_fail_num = max_order_fail_num;
    }

    /**
     * Assigns each of the 64 parameters to the field of the same name. Since every parameter is a
     * String, the compiler cannot catch two arguments passed in swapped order, so callers must
     * keep this exact order. The five group values come before register_night_open, and the last
     * parameter is mandatory_wxtozfb_notification_content.
     */
    public Payparameter(String freenum, String alipayfee, String alipayfee2, String wxpayfee, String wxpayfee2, String maxmoney, String totalmoney, String maxtotalmoney, String onedaymaxpaymoney, String maxpaynum, String switchface, String switchtrans, String switchqr, String switchred, String switchcollection, String switchtel, String switchinter, String switchexpense, String switchexpense2, String switchexpense3, String switchexpense4, String switchexpense5, String switchexpense6, String tellastnumber, String onefreeline, String btnfreeline, String notice1_heading, String notice2_heading, String notice3_heading, String notice1, String notice2, String notice3, String notice_cor, String userbook, String coupon, String payproblem, String android_versionCode, String android_versionName, String android_apkpath, String member_open, String discount_money, String freeline2_money, String freeline3_money, String freeline4_money, String zfbtowx, String wxtozfb, String member_money, String give_freeline, String mandatory_notification, String mandatory_notification_content, String max_tansfer_money_ZtoW, String max_money_ZtoW, String new_zfbtowx, String new_memberopen, String xiaomi, String huawei, String oppo, String vivo, String other,
                           String register_night_open, String night_switchinter, String message_open, String max_order_fail_num, String mandatory_wxtozfb_notification_content) {
        this.freenum = freenum;
        this.alipayfee = alipayfee;
        this.alipayfee2 = alipayfee2;
        this.wxpayfee = wxpayfee;
        this.wxpayfee2 = wxpayfee2;
        this.maxmoney = maxmoney;
        this.totalmoney = totalmoney;
        this.maxtotalmoney = maxtotalmoney;
        this.onedaymaxpaymoney = onedaymaxpaymoney;
        this.maxpaynum = maxpaynum;
        this.switchface = switchface;
        this.switchtrans = switchtrans;
        this.switchqr = switchqr;
        this.switchred = switchred;
        this.switchcollection = switchcollection;
        this.switchtel = switchtel;
        this.switchinter = switchinter;
        this.switchexpense = switchexpense;
        this.switchexpense2 = switchexpense2;
        this.switchexpense3 = switchexpense3;
        this.switchexpense4 = switchexpense4;
        this.switchexpense5 = switchexpense5;
        this.switchexpense6 = switchexpense6;
        this.tellastnumber = tellastnumber;
        this.onefreeline = onefreeline;
        this.btnfreeline = btnfreeline;
        this.notice1_heading = notice1_heading;
        this.notice2_heading = notice2_heading;
        this.notice3_heading = notice3_heading;
        this.notice1 = notice1;
        this.notice2 = notice2;
        this.notice3 = notice3;
        this.notice_cor = notice_cor;
        this.userbook = userbook;
        this.coupon = coupon;
        this.payproblem = payproblem;
        this.android_versionCode = android_versionCode;
        this.android_versionName = android_versionName;
        this.android_apkpath = android_apkpath;
        this.member_open = member_open;
        this.discount_money = discount_money;
        this.freeline2_money = freeline2_money;
        this.freeline3_money = freeline3_money;
        this.freeline4_money = freeline4_money;
        this.zfbtowx = zfbtowx;
        this.wxtozfb = wxtozfb;
        this.member_money = member_money;
        this.give_freeline = give_freeline;
        this.mandatory_notification = mandatory_notification;
        this.mandatory_notification_content = mandatory_notification_content;
        this.max_tansfer_money_ZtoW = max_tansfer_money_ZtoW;
        this.max_money_ZtoW = max_money_ZtoW;
        this.new_zfbtowx = new_zfbtowx;
        this.new_memberopen=new_memberopen;
        this.register_night_open = register_night_open;
        this.night_switchinter = night_switchinter;
        this.message_open = message_open;
        this.max_order_fail_num = max_order_fail_num;
        this.mandatory_wxtozfb_notification_content = mandatory_wxtozfb_notification_content;
        // The last five assignments fill the trailing group. No value is trimmed or defaulted, so
        // a null argument leaves its field null.
        this.xiaomi = xiaomi;

    this.huawei = huawei;

    this.oppo = oppo;

    this.vivo = vivo;

    this.other = other;


    }

    /**
     * These accessors are named FreeNum while the field is freenum, so under JavaBeans naming the
     * property reads as freeNum; anything that matches by property name sees freeNum, not freenum.
     */
    public String getFreeNum() {
        return freenum;
    }

    public void setFreeNum(String freenum) {
        this.freenum = freenum;
    }

    /**
     * Like every getter here, this returns the stored string as is, with no fallback, so null
     * comes back when nothing was set.
     */
    public String getAlipayfee() {
        return alipayfee;
    }

    public void setAlipayfee(String alipayfee) {
        this.alipayfee = alipayfee;
    }

    public String getAlipayfee2() {
        return alipayfee2;
    }

    public void setAlipayfee2(String alipayfee2) {
        this.alipayfee2 = alipayfee2;
    }

    public String getWxpayfee() {
        return wxpayfee;
    }

    public void setWxpayfee(String wxpayfee) {
        this.wxpayfee = wxpayfee;
    }

    public String getWxpayfee2() {
        return wxpayfee2;
    }

    public void setWxpayfee2(String wxpayfee2) {
        this.wxpayfee2 = wxpayfee2;
    }

    /**
     * The limit fields (maxmoney, totalmoney, maxtotalmoney, onedaymaxpaymoney, maxpaynum) are
     * held independently; the class never checks that one is not larger than another.
     */
    public String getMaxmoney() {
        return maxmoney;
    }

    public void setMaxmoney(String maxmoney) {
        this.maxmoney = maxmoney;
    }

    public String getTotalmoney() {
        return totalmoney;
    }

    public void setTotalmoney(String totalmoney) {
        this.totalmoney = totalmoney;
    }

    public String getMaxtotalmoney() {
        return maxtotalmoney;
    }

    public void setMaxtotalmoney(String maxtotalmoney) {
        this.maxtotalmoney = maxtotalmoney;
    }

    public String getOnedaymaxpaymoney() {
        return onedaymaxpaymoney;
    }

    public void setOnedaymaxpaymoney(String onedaymaxpaymoney) {
        this.onedaymaxpaymoney = onedaymaxpaymoney;
    }

    public String getMaxpaynum() {
        return maxpaynum;
    }

    public void setMaxpaynum(String maxpaynum) {
        this.maxpaynum = maxpaynum;
    }

    public String getSwitchface() {
        return switchface;
    }

    public void setSwitchface(String switchface) {
        this.switchface = switchface;
    }

    public String getSwitchtrans() {
        return switchtrans;
    }

    public void setSwitchtrans(String switchtrans) {
        this.switchtrans = switchtrans;
    }

    public String getSwitchqr() {
        return switchqr;
    }

    public void setSwitchqr(String switchqr) {
        this.switchqr = switchqr;
    }

    public String getSwitchred() {
        return switchred;
    }

    public void setSwitchred(String switchred) {
        this.switchred = switchred;
    }

    public String getSwitchcollection() {
        return switchcollection;
    }

    public void setSwitchcollection(String switchcollection) {
        this.switchcollection = switchcollection;
    }

    public String getSwitchtel() {
        return switchtel;
    }

    public void setSwitchtel(String switchtel) {
        this.switchtel = switchtel;
    }

    public String getSwitchinter() {
        return switchinter;
    }

    public void setSwitchinter(String switchinter) {
        this.switchinter = switchinter;
    }

    public String getSwitchexpense() {
        return switchexpense;
    }

    public void setSwitchexpense(String switchexpense) {
        this.switchexpense = switchexpense;
    }

    public String getSwitchexpense2() {
        return switchexpense2;
    }

    public void setSwitchexpense2(String switchexpense2) {
        this.switchexpense2 = switchexpense2;
    }

    public String getSwitchexpense3() {
        return switchexpense3;
    }

    public void setSwitchexpense3(String switchexpense3) {
        this.switchexpense3 = switchexpense3;
    }

    public String getSwitchexpense4() {
        return switchexpense4;
    }

    public void setSwitchexpense4(String switchexpense4) {
        this.switchexpense4 = switchexpense4;
    }

    public String getSwitchexpense5() {
        return switchexpense5;
    }

    public void setSwitchexpense5(String switchexpense5) {
        this.switchexpense5 = switchexpense5;
    }

    public String getSwitchexpense6() {
        return switchexpense6;
    }

    public void setSwitchexpense6(String switchexpense6) {
        this.switchexpense6 = switchexpense6;
    }

    public String getTellastnumber() {
        return tellastnumber;
    }

    public void setTellastnumber(String tellastnumber) {
        this.tellastnumber = tellastnumber;
    }

    public String getOnefreeline() {
        return onefreeline;
    }

    public void setOnefreeline(String onefreeline) {
        this.onefreeline = onefreeline;
    }

    public String getBtnfreeline() {
        return btnfreeline;
    }

    public void setBtnfreeline(String btnfreeline) {
        this.btnfreeline = btnfreeline;
    }

    public String getNotice1_heading() {
        return notice1_heading;
    }

    public void setNotice1_heading(String notice1_heading) {
        this.notice1_heading = notice1_heading;
    }

    public String getNotice2_heading() {
        return notice2_heading;
    }

    public void setNotice2_heading(String notice2_heading) {
        this.notice2_heading = notice2_heading;
    }

    public String getNotice3_heading() {
        return notice3_heading;
    }

    public void setNotice3_heading(String notice3_heading) {
        this.notice3_heading = notice3_heading;
    }

    public String getNotice1() {
        return notice1;
    }

    public void setNotice1(String notice1) {
        this.notice1 = notice1;
    }

    public String getNotice2() {
        return notice2;
    }

    public void setNotice2(String notice2) {
        this.notice2 = notice2;
    }

    public String getNotice3() {
        return notice3;
    }

    public void setNotice3(String notice3) {
        this.notice3 = notice3;
    }

    public String getNotice_cor() {
        return notice_cor;
    }

    public void setNotice_cor(String notice_cor) {
        this.notice_cor = notice_cor;
    }

    public String getUserbook() {
        return userbook;
    }

    public void setUserbook(String userbook) {
        this.userbook = userbook;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getPayproblem() {
        return payproblem;
    }

    public void setPayproblem(String payproblem) {
        this.payproblem = payproblem;
    }

    /**
     * Returns the code exactly as stored; see the field note on why it needs a numeric parse
     * before any comparison.
     */
    public String getAndroid_versionCode() {
        return android_versionCode;
    }

    public void setAndroid_versionCode(String android_versionCode) {
        this.android_versionCode = android_versionCode;
    }

    public String getAndroid_versionName() {
        return android_versionName;
    }

    public void setAndroid_versionName(String android_versionName) {
        this.android_versionName = android_versionName;
    }

    /**
     * Returns the path exactly as stored; nothing here checks that it is present or well formed.
     */
    public String getAndroid_apkpath() {
        return android_apkpath;
    }

    public void setAndroid_apkpath(String android_apkpath) {
        this.android_apkpath = android_apkpath;
    }

    /**
     * member_open and new_memberopen are separate strings with separate accessors, so setting one
     * leaves the other unchanged.
     */
    public String getMember_open() {
        return member_open;
    }

    public void setMember_open(String member_open) {
        this.member_open = member_open;
    }

    public String getDiscount_money() {
        return discount_money;
    }

    public void setDiscount_money(String discount_money) {
        this.discount_money = discount_money;
    }

    /**
     * The three freeline amounts are set and read one by one; none of them is derived from another
     * or from give_freeline.
     */
    public String getFreeline2_money() {
        return freeline2_money;
    }

    public void setFreeline2_money(String freeline2_money) {
        this.freeline2_money = freeline2_money;
    }

    public String getFreeline3_money() {
        return freeline3_money;
    }

    public void setFreeline3_money(String freeline3_money) {
        this.freeline3_money = freeline3_money;
    }

    public String getFreeline4_money() {
        return freeline4_money;
    }

    public void setFreeline4_money(String freeline4_money) {
        this.freeline4_money = freeline4_money;
    }

    /**
     * zfbtowx and wxtozfb each have their own accessors, and neither setter touches the other
     * field.
     */
    public String getZfbtowx() {
        return zfbtowx;
    }

    public void setZfbtowx(String zfbtowx) {
        this.zfbtowx = zfbtowx;
    }

    public String getWxtozfb() {
        return wxtozfb;
    }

    public void setWxtozfb(String wxtozfb) {
        this.wxtozfb = wxtozfb;
    }

    public String getMember_money() {
        return member_money;
    }

    public void setMember_money(String member_money) {
        this.member_money = member_money;
    }

    public String getGive_freeline() {
        return give_freeline;
    }

    public void setGive_freeline(String give_freeline) {
        this.give_freeline = give_freeline;
    }

    /**
     * mandatory_notification, mandatory_notification_content and
     * mandatory_wxtozfb_notification_content are three independent strings; setting the flag fills
     * no content field.
     */
    public String getMandatory_notification() {
        return mandatory_notification;
    }

    public void setMandatory_notification(String mandatory_notification) {
        this.mandatory_notification = mandatory_notification;
    }

    public String getMandatory_notification_content() {
        return mandatory_notification_content;
    }

    /**
     * Written on one line but works like the other setters: a plain assignment that accepts null.
     */
    public void setMandatory_notification_content(String mandatory_notification_content) { this.mandatory_notification_content = mandatory_notification_content; }

    public String getMax_tansfer_money_ZtoW() {
        return max_tansfer_money_ZtoW;
    }

    /**
     * The field name is spelled "tansfer", and the accessor names follow that spelling, so callers
     * must use it as written.
     */
    public void setMax_tansfer_money_ZtoW(String max_tansfer_money_ZtoW) { this.max_tansfer_money_ZtoW = max_tansfer_money_ZtoW; }

    public String getMax_money_ZtoW() { return max_money_ZtoW; }

    public void setMax_money_ZtoW(String max_money_ZtoW) { this.max_money_ZtoW = max_money_ZtoW; }

    public String getNew_zfbtowx() {
        return new_zfbtowx;
    }

    public void setNew_zfbtowx(String new_zfbtowx) { this.new_zfbtowx = new_zfbtowx; }

    public String getNew_memberopen() {
        return new_memberopen;
    }

    /**
     * Last accessor pair. Like all the setters, it replaces the stored value outright, so a later
     * call overwrites whatever the full constructor set.
     */
    public void setNew_memberopen(String new_memberopen) { this.new_memberopen = new_memberopen; }
}
