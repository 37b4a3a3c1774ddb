/*
 * Holds one set of app-wide settings as plain text: discount terms for new users, Android and iOS
 * version numbers and update links, three activity titles with addresses, on/off switches stored
 * as strings, numbered problem and answer texts, a service phone field and eight hotPark slots.
 * Values enter in one of two ways: through the 76-argument constructor, or through the no-argument
 * constructor followed by setters. They leave through the getters or toString. No method computes,
 * converts or checks a value, so each getter returns exactly the reference last stored. The six
 * nineteen to twenty-one entries are not constructor parameters and can only be filled through
 * their setters.
 */
package com.wellevel.ytk.entity;

/**
 * Every field is a String, including day counts, money amounts and 1/0 switches, so whoever reads
 * a value must parse it into a number or boolean. An unset field is null rather than a default
 * such as "0". No equals or hashCode is declared, so Object's identity check applies, and two
 * instances holding identical text still compare unequal with equals.
 */
public class Parameter {

    /**
     * These six entries for items nineteen to twenty-one are declared apart from the other problem
     * and answer fields and are not parameters of either constructor. After the long constructor
     * runs they are still null, and they stay null until setProblem_nineteen and its sibling
     * setters are called.
     */
    private String answer_nineteen;
    private String answer_twenty;
    private String answer_twenty_one;
    private String problem_nineteen;
    private String problem_twenty;
    private String problem_twenty_one;

    /**
     * Kept as text, so a caller that uses it as a day count must parse it. For example,
     * Integer.parseInt("7") gives 7, while null or an empty string makes parseInt throw
     * NumberFormatException.
     */
    private String beforeDay;    //'新用户立减前n天内注册立减(单位：天)',
    /**
     * Stored as given, with no check that it is numeric or non-negative; increasePrice below
     * follows the same rule. A caller doing arithmetic must parse it, and the parse fails on null,
     * on an empty string, or on text with a currency sign.
     */
    private String beforePrice;  //'新用户立减前n天内注册立减(单位:元)',
    private String increasePrice; //立减(单位:元),
    /**
     * Version code and name are separate strings for each platform. Because they are text,
     * comparing two codes with compareTo orders them character by character, so "9" sorts after
     * "10" unless the caller parses both to numbers first.
     */
    private String android_versionCode;
    private String android_versionName;
    private String ios_versionCode;
    private String ios_versionName;
    private String updateapp_url;//'商店跳转地址',
    private String updateapp_high_url;//'高版本自动升级,输出ios,andriod的app地
    private String website_download;//'网站下载地址',
    /**
     * The three titles match the three activity_address fields by their shared suffix: one with
     * one, two with two, three with three. Nothing else ties a title to its address, so changing
     * one setter's value without the other leaves a title beside an unrelated address.
     */
    private String activity_one;  //活动一标题
    private String activity_two;  //活动二标题
    private String activity_three; //活动三标题
    private String activity_address_one;//活动一地址
    private String activity_address_two;//活动二地址
    private String activity_address_three;//活动三地址
    /**
     * This and the switch fields after it hold text such as "1" or "0". A check should be written
     * as "1".equals(register_night_open): it returns false for null instead of throwing. Using ==
     * would compare references and can be false even when the text is equal.
     */
    private String register_night_open;//新用户登记夜间状态(1开启；0关闭)',
    private String night_switchinter;//夜间模式切换模式
    private String message_open;//'用户是否可以接单状态',
    /**
     * Like scan_code below, this text switch has no default. An instance made with the no-argument
     * constructor holds null here, so a "1".equals check on it returns false until a setter stores
     * a value.
     */
    private String sweep_face;//'开启人脸(1开启；0关闭)',
    private String scan_code;//'开启扫二维码(1开启；0关闭)',
    /**
     * The content field below is stored independently of this switch. Setting the switch to "1"
     * neither requires nor checks that mandatory_notification_content is non-null, so a reader has
     * to test both.
     */
    private String mandatory_notification;//'强制公告,0为关闭强制公告，1为开启',
    private String mandatory_notification_content;//强制公告类容
    private String refund_auto;//'退款自动到账(1是；0否',
    /**
     * The long constructor fills problems one to eighteen in numeric order: problem_one is its
     * 25th argument and problem_eighteen its 42nd. Swapping two of these arguments still compiles,
     * because all are Strings, and quietly stores each text under the other number.
     */
    private String problem_one;    //问题一
    private String problem_two;    //问题二
    private String problem_three;    //问题三
    private String problem_four;    //问题四
    private String problem_five;    //问题五
    private String problem_six;    //问题六
    private String problem_seven;   //问题七
    private String problem_eight;   //问题八
    private String problem_nine;   //问题九
    private String problem_ten;   //问题十
    private String problem_eleven;   //问题十一
    private String problem_twelve;   //问题十二
    private String problem_thirteen;   //问题十三
    private String problem_fourteen;   //问题十四
    private String problem_fifteen;   //问题十五
    private String problem_sixteen;   //问题十六
    private String problem_seventeen;   //问题十七
    private String problem_eighteen;   //问题十八
    /**
     * answer_one is the 43rd constructor argument and answer_eighteen the 60th, so problem_N and
     * answer_N always sit 18 positions apart in the argument list. For example, problem_five is at
     * 29 and answer_five at 47.
     */
    private String answer_one;  //回答一
    private String answer_two;  //回答二
    private String answer_three;  //回答三
    private String answer_four;  //回答四
    private String answer_five;  //回答五
    private String answer_six;  //回答六
    private String answer_seven;  //回答七
    private String answer_eight;  //回答八
    private String answer_nine;  //回答九
    private String answer_ten;  //回答十
    private String answer_eleven;  //回答十一
    private String answer_twelve;  //回答十二
    private String answer_thirteen;  //回答十三
    private String answer_fourteen;  //回答十四
    private String answer_fifteen;  //回答十五
    private String answer_sixteen;  //回答十六
    private String answer_seventeen;  //回答十七
    private String answer_eighteen;  //回答十八
    /**
     * This global registration switch is independent of register_night_open within this class:
     * neither setter reads or changes the other field, so the two can hold any combination of
     * values.
     */
    private String register_open; //'是否开启全局注册(1开启、0不开启)',
    /**
     * This field and the four after it, ending at other, take constructor positions 62 to 66. This
     * class gives them no format rule, so any text, including null or an empty string, is stored
     * as given.
     */
    private String xiaomi;
    private String huawei;
    private String vivo;
    private String oppo;
    private String other;
    /**
     * Held as text, so leading zeros, spaces or a plus sign survive exactly as entered; converting
     * the value to a number would drop them.
     */
    private String serveTel;
    /**
     * Eight numbered slots filled by constructor arguments 68 to 75 in numeric order, hotPark1
     * first. Their accessors fall into two groups, one to four near the top of the class and five
     * to eight after the serveTel accessors, but the pairs behave the same.
     */
    private String hotPark1;
    private String hotPark2;
    private String hotPark3;
    private String hotPark4;
    private String hotPark5;
    private String hotPark6;
    private String hotPark7;
    private String hotPark8;
    /**
     * This is the last field and the last constructor argument, the 76th, so adding a parameter
     * after it shifts nothing else. Inserting one earlier would move every later argument by one
     * position.
     */
    private String android_captcha_kg;

    /**
     * Leaves all 82 fields null. A caller building an instance this way must set every value it
     * later reads, and toString then prints any field still unset as 'null' in quotes.
     */
    public Parameter() {
    }

    /**
     * Copies each of its 76 arguments straight into the field of the same name, with no null,
     * empty or format checks. Because every parameter is a String, values passed in swapped
     * positions still compile and are silently stored in the wrong fields. Callers must therefore
     * keep the exact order: discount fields, version fields, links, activities, switches, problems
     * one to eighteen, answers one to eighteen, register_open, the next six fields ending at
     * serveTel, hotPark1 to hotPark8, then android_captcha_kg.
     */
    public Parameter(String beforeDay, String beforePrice, String increasePrice, String android_versionCode, String android_versionName, String ios_versionCode, String ios_versionName, String updateapp_url, String updateapp_high_url, String website_download, String activity_one, String activity_two, String activity_three, String activity_address_one, String activity_address_two, String activity_address_three, String register_night_open, String night_switchinter, String message_open, String sweep_face, String scan_code
            , String mandatory_notification, String mandatory_notification_content, String refund_auto
            , String problem_one, String problem_two, String problem_three, String problem_four, String problem_five, String problem_six, String problem_seven, String problem_eight, String problem_nine, String problem_ten, String problem_eleven, String problem_twelve, String problem_thirteen, String problem_fourteen, String problem_fifteen, String problem_sixteen, String problem_seventeen, String problem_eighteen
            , String answer_one, String answer_two, String answer_three, String answer_four, String answer_five, String answer_six, String answer_seven, String answer_eight, String answer_nine, String answer_ten, String answer_eleven, String answer_twelve, String answer_thirteen, String answer_fourteen, String answer_fifteen, String answer_sixteen, String answer_seventeen, String answer_eighteen,
            String register_open, String xiaomi, String huawei, String vivo, String oppo, String other, String serveTel
            , String hotPark1, String hotPark2, String hotPark3, String hotPark4, String hotPark5, String hotPark6, String hotPark7, String hotPark8
            , String android_captcha_kg) {
        this.beforeDay = beforeDay;
        this.beforePrice = beforePrice;
        this.increasePrice = increasePrice;
        this.android_versionCode = android_versionCode;
        this.android_versionName = android_versionName;
        this.ios_versionCode = ios_versionCode;
        this.ios_versionName = ios_versionName;
        this.updateapp_url = updateapp_url;
        this.updateapp_high_url = updateapp_high_url;
        this.website_download = website_download;
        this.activity_one = activity_one;
        this.activity_two = activity_two;
        this.activity_three = activity_three;
        this.activity_address_one = activity_address_one;
        this.activity_address_two = activity_address_two;
        this.activity_address_three = activity_address_three;
        this.register_night_open = register_night_open;
        this.night_switchinter = night_switchinter;
        this.message_open = message_open;
        this.sweep_face = sweep_face;
        this.scan_code = scan_code;
        this.mandatory_notification = mandatory_notification;
        this.mandatory_notification_content = mandatory_notification_content;
        this.refund_auto = refund_auto;
        // Each parameter shadows the field of the same name, so the this. prefix makes the line
        // write to the field. Without it, the line would assign the parameter to itself, which
        // compiles but leaves the field null.
        this.problem_one = problem_one;
        this.problem_two = problem_two;
        this.problem_three = problem_three;
        this.problem_four = problem_four;
        this.problem_five = problem_five;
        this.problem_six = problem_six;
        this.problem_seven = problem_seven;
        this.problem_eight = problem_eight;
        this.problem_nine = problem_nine;
        this.problem_ten = problem_ten;
        this.problem_eleven = problem_eleven;
        this.problem_twelve = problem_twelve;
        this.problem_thirteen = problem_thirteen;
        this.problem_fourteen = problem_fourteen;
        this.problem_fifteen = problem_fifteen;
        this.problem_sixteen = problem_sixteen;
        this.problem_seventeen = problem_seventeen;
        this.problem_eighteen = problem_eighteen;
        this.answer_one = answer_one;
        this.answer_two = answer_two;
        this.answer_three = answer_three;
        this.answer_four = answer_four;
        this.answer_five = answer_five;
        this.answer_six = answer_six;
        this.answer_seven = answer_seven;
        this.answer_eight = answer_eight;
        this.answer_nine = answer_nine;
        this.answer_ten = answer_ten;
        this.answer_eleven = answer_eleven;
        this.answer_twelve = answer_twelve;
        this.answer_thirteen = answer_thirteen;
        this.answer_fourteen = answer_fourteen;
        this.answer_fifteen = answer_fifteen;
        this.answer_sixteen = answer_sixteen;
        this.answer_seventeen = answer_seventeen;
        this.answer_eighteen = answer_eighteen;
        this.register_open = register_open;
        this.xiaomi = xiaomi;
        this.huawei = huawei;
        this.vivo = vivo;
        this.oppo = oppo;
        this.other = other;
        this.serveTel = serveTel;
        this.hotPark1 = hotPark1;
        this.hotPark2 = hotPark2;
        this.hotPark3 = hotPark3;
        this.hotPark4 = hotPark4;
        this.hotPark5 = hotPark5;
        this.hotPark6 = hotPark6;
        this.hotPark7 = hotPark7;
        this.hotPark8 = hotPark8;
        this.android_captcha_kg = android_captcha_kg;
    }

    /**
     * The getter and setter pairs below follow JavaBeans naming, so tools that derive property
     * names from getters see this one as problem_eleven, underscore kept. Renaming an accessor
     * renames that property for such tools. Setters store the reference as given, including null,
     * and getters return it unchanged.
     */
    public String getProblem_eleven() {
        return problem_eleven;
    }

    public void setProblem_eleven(String problem_eleven) {
        this.problem_eleven = problem_eleven;
    }

    public String getAnswer_eleven() {
        return answer_eleven;
    }

    public void setAnswer_eleven(String answer_eleven) {
        this.answer_eleven = answer_eleven;
    }

    public String getProblem_ten() {
        return problem_ten;
    }

    public void setProblem_ten(String problem_ten) {
        this.problem_ten = problem_ten;
    }

    public String getAnswer_ten() {
        return answer_ten;
    }

    public void setAnswer_ten(String answer_ten) {
        this.answer_ten = answer_ten;
    }

    /**
     * The getters for hotPark1 to hotPark4 sit here, and those for five to eight come after the
     * serveTel accessors. Every one returns the stored text, or null when the slot was never set
     * or the constructor received null for it.
     */
    public String getHotPark1() {
        return hotPark1;
    }

    public void setHotPark1(String hotPark1) {
        this.hotPark1 = hotPark1;
    }

    public String getHotPark2() {
        return hotPark2;
    }

    public void setHotPark2(String hotPark2) {
        this.hotPark2 = hotPark2;
    }

    public String getHotPark3() {
        return hotPark3;
    }

    public void setHotPark3(String hotPark3) {
        this.hotPark3 = hotPark3;
    }

    public String getHotPark4() {
        return hotPark4;
    }

    public void setHotPark4(String hotPark4) {
        this.hotPark4 = hotPark4;
    }

    /**
     * Returns the raw text, not a number. With the field unset the result is null, so a caller
     * that needs a day count must check for null before parsing or an exception follows.
     */
    public String getBeforeDay() {
        return beforeDay;
    }

    public void setBeforeDay(String beforeDay) {
        this.beforeDay = beforeDay;
    }

    public String getBeforePrice() {
        return beforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        this.beforePrice = beforePrice;
    }

    public String getIncreasePrice() {
        return increasePrice;
    }

    public void setIncreasePrice(String increasePrice) {
        this.increasePrice = increasePrice;
    }

    public String getAndroid_versionCode() {
        return android_versionCode;
    }

    /**
     * Replaces only the Android version code; the version name, and both iOS values, keep their
     * old text. A caller updating a release must call each matching setter, or the code and name
     * can disagree.
     */
    public void setAndroid_versionCode(String android_versionCode) {
        this.android_versionCode = android_versionCode;
    }

    public String getAndroid_versionName() {
        return android_versionName;
    }

    public void setAndroid_versionName(String android_versionName) {
        this.android_versionName = android_versionName;
    }

    public String getIos_versionCode() {
        return ios_versionCode;
    }

    public void setIos_versionCode(String ios_versionCode) {
        this.ios_versionCode = ios_versionCode;
    }

    public String getIos_versionName() {
        return ios_versionName;
    }

    public void setIos_versionName(String ios_versionName) {
        this.ios_versionName = ios_versionName;
    }

    public String getUpdateapp_url() {
        return updateapp_url;
    }

    public void setUpdateapp_url(String updateapp_url) {
        this.updateapp_url = updateapp_url;
    }

    public String getUpdateapp_high_url() {
        return updateapp_high_url;
    }

    public void setUpdateapp_high_url(String updateapp_high_url) {
        this.updateapp_high_url = updateapp_high_url;
    }

    public String getWebsite_download() {
        return website_download;
    }

    public void setWebsite_download(String website_download) {
        this.website_download = website_download;
    }

    public String getActivity_one() {
        return activity_one;
    }

    public void setActivity_one(String activity_one) {
        this.activity_one = activity_one;
    }

    public String getActivity_two() {
        return activity_two;
    }

    public void setActivity_two(String activity_two) {
        this.activity_two = activity_two;
    }

    public String getActivity_three() {
        return activity_three;
    }

    public void setActivity_three(String activity_three) {
        this.activity_three = activity_three;
    }

    public String getActivity_address_one() {
        return activity_address_one;
    }

    public void setActivity_address_one(String activity_address_one) {
        this.activity_address_one = activity_address_one;
    }

    public String getActivity_address_two() {
        return activity_address_two;
    }

    public void setActivity_address_two(String activity_address_two) {
        this.activity_address_two = activity_address_two;
    }

    public String getActivity_address_three() {
        return activity_address_three;
    }

    public void setActivity_address_three(String activity_address_three) {
        this.activity_address_three = activity_address_three;
    }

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

    public String getSweep_face() {
        return sweep_face;
    }

    public void setSweep_face(String sweep_face) {
        this.sweep_face = sweep_face;
    }

    public String getScan_code() {
        return scan_code;
    }

    public void setScan_code(String scan_code) {
        this.scan_code = scan_code;
    }

    public String getMandatory_notification() {
        return mandatory_notification;
    }

    public void setMandatory_notification(String mandatory_notification) {
        this.mandatory_notification = mandatory_notification;
    }

    /**
     * Returns the content text regardless of the mandatory_notification switch. A caller showing
     * the notice must read both getters, since a stored content with the switch at "0", or the
     * reverse, is possible.
     */
    public String getMandatory_notification_content() {
        return mandatory_notification_content;
    }

    public void setMandatory_notification_content(String mandatory_notification_content) {
        this.mandatory_notification_content = mandatory_notification_content;
    }

    /**
     * Returns the flag text as stored. Any value other than "1" or "0", such as an empty string or
     * " 1" with a leading space, reaches the caller unchanged, because setRefund_auto does no
     * trimming or checking.
     */
    public String getRefund_auto() {
        return refund_auto;
    }

    public void setRefund_auto(String refund_auto) {
        this.refund_auto = refund_auto;
    }

    public String getProblem_one() {
        return problem_one;
    }

    public void setProblem_one(String problem_one) {
        this.problem_one = problem_one;
    }

    public String getProblem_two() {
        return problem_two;
    }

    public void setProblem_two(String problem_two) {
        this.problem_two = problem_two;
    }

    public String getProblem_three() {
        return problem_three;
    }

    public void setProblem_three(String problem_three) {
        this.problem_three = problem_three;
    }

    public String getProblem_four() {
        return problem_four;
    }

    public void setProblem_four(String problem_four) {
        this.problem_four = problem_four;
    }

    public String getProblem_five() {
        return problem_five;
    }

    public void setProblem_five(String problem_five) {
        this.problem_five = problem_five;
    }

    public String getProblem_six() {
        return problem_six;
    }

    public void setProblem_six(String problem_six) {
        this.problem_six = problem_six;
    }

    public String getProblem_seven() {
        return problem_seven;
    }

    public void setProblem_seven(String problem_seven) {
        this.problem_seven = problem_seven;
    }

    public String getProblem_eight() {
        return problem_eight;
    }

    public void setProblem_eight(String problem_eight) {
        this.problem_eight = problem_eight;
    }

    public String getProblem_nine() {
        return problem_nine;
    }

    public void setProblem_nine(String problem_nine) {
        this.problem_nine = problem_nine;
    }

    public String getAnswer_one() {
        return answer_one;
    }

    public void setAnswer_one(String answer_one) {
        this.answer_one = answer_one;
    }

    public String getAnswer_two() {
        return answer_two;
    }

    public void setAnswer_two(String answer_two) {
        this.answer_two = answer_two;
    }

    public String getAnswer_three() {
        return answer_three;
    }

    public void setAnswer_three(String answer_three) {
        this.answer_three = answer_three;
    }

    public String getAnswer_four() {
        return answer_four;
    }

    public void setAnswer_four(String answer_four) {
        this.answer_four = answer_four;
    }

    public String getAnswer_five() {
        return answer_five;
    }

    public void setAnswer_five(String answer_five) {
        this.answer_five = answer_five;
    }

    public String getAnswer_six() {
        return answer_six;
    }

    public void setAnswer_six(String answer_six) {
        this.answer_six = answer_six;
    }

    public String getAnswer_seven() {
        return answer_seven;
    }

    public void setAnswer_seven(String answer_seven) {
        this.answer_seven = answer_seven;
    }

    public String getAnswer_eight() {
        return answer_eight;
    }

    public void setAnswer_eight(String answer_eight) {
        this.answer_eight = answer_eight;
    }

    public String getAnswer_nine() {
        return answer_nine;
    }

    public void setAnswer_nine(String answer_nine) {
        this.answer_nine = answer_nine;
    }

    public String getRegister_open() {
        return register_open;
    }

    public void setRegister_open(String register_open) {
        this.register_open = register_open;
    }

    /**
     * This accessor pair and the four pairs after it, ending at setOther, read and write the
     * fields at constructor positions 62 to 66. Each is a direct field access, so a value set here
     * is exactly what toString prints for that field.
     */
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

    public String getVivo() {
        return vivo;
    }

    public void setVivo(String vivo) {
        this.vivo = vivo;
    }

    public String getOppo() {
        return oppo;
    }

    public void setOppo(String oppo) {
        this.oppo = oppo;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getServeTel() {
        return serveTel;
    }

    /**
     * The number is stored as typed. A caller dialling or displaying it has to handle null and any
     * formatting itself.
     */
    public void setServeTel(String serveTel) {
        this.serveTel = serveTel;
    }

    public String getHotPark5() {
        return hotPark5;
    }

    public void setHotPark5(String hotPark5) {
        this.hotPark5 = hotPark5;
    }

    public String getHotPark6() {
        return hotPark6;
    }

    public void setHotPark6(String hotPark6) {
        this.hotPark6 = hotPark6;
    }

    public String getHotPark7() {
        return hotPark7;
    }

    public void setHotPark7(String hotPark7) {
        this.hotPark7 = hotPark7;
    }

    public String getHotPark8() {
        return hotPark8;
    }

    public void setHotPark8(String hotPark8) {
        this.hotPark8 = hotPark8;
    }

    /**
     * Returns the text stored for the last constructor argument. Like the other fields, it is not
     * converted, so any comparison the caller makes is a string comparison and must handle null.
     */
    public String getAndroid_captcha_kg() {
        return android_captcha_kg;
    }

    public void setAndroid_captcha_kg(String android_captcha_kg) {
        this.android_captcha_kg = android_captcha_kg;
    }

    /**
     * Builds one line by concatenating name='value' pairs in field order, from beforeDay to
     * android_captcha_kg, wrapped in Parameter{ and }. String concatenation turns null into the
     * text null, so an unset field prints the same as one storing the text "null". For example,
     * beforeDay "7" with beforePrice unset gives Parameter{beforeDay='7', beforePrice='null', and
     * so on. Problem and answer entries appear only for one to eleven; entries twelve to
     * twenty-one are not written out, so checking them needs their getters.
     */
    @Override
    public String toString() {
        return "Parameter{" +
                "beforeDay='" + beforeDay + '\'' +
                ", beforePrice='" + beforePrice + '\'' +
                ", increasePrice='" + increasePrice + '\'' +
                ", android_versionCode='" + android_versionCode + '\'' +
                ", android_versionName='" + android_versionName + '\'' +
                ", ios_versionCode='" + ios_versionCode + '\'' +
                ", ios_versionName='" + ios_versionName + '\'' +
                ", updateapp_url='" + updateapp_url + '\'' +
                ", updateapp_high_url='" + updateapp_high_url + '\'' +
                ", website_download='" + website_download + '\'' +
                ", activity_one='" + activity_one + '\'' +
                ", activity_two='" + activity_two + '\'' +
                ", activity_three='" + activity_three + '\'' +
                ", activity_address_one='" + activity_address_one + '\'' +
                ", activity_address_two='" + activity_address_two + '\'' +
                ", activity_address_three='" + activity_address_three + '\'' +
                ", register_night_open='" + register_night_open + '\'' +
                ", night_switchinter='" + night_switchinter + '\'' +
                ", message_open='" + message_open + '\'' +
                ", sweep_face='" + sweep_face + '\'' +
                ", scan_code='" + scan_code + '\'' +
                ", mandatory_notification='" + mandatory_notification + '\'' +
                ", mandatory_notification_content='" + mandatory_notification_content + '\'' +
                ", refund_auto='" + refund_auto + '\'' +
                ", problem_one='" + problem_one + '\'' +
                ", problem_two='" + problem_two + '\'' +
                ", problem_three='" + problem_three + '\'' +
                ", problem_four='" + problem_four + '\'' +
                ", problem_five='" + problem_five + '\'' +
                ", problem_six='" + problem_six + '\'' +
                ", problem_seven='" + problem_seven + '\'' +
                ", problem_eight='" + problem_eight + '\'' +
                ", problem_nine='" + problem_nine + '\'' +
                ", problem_ten='" + problem_ten + '\'' +
                ", problem_eleven='" + problem_eleven + '\'' +
                ", answer_one='" + answer_one + '\'' +
                ", answer_two='" + answer_two + '\'' +
                ", answer_three='" + answer_three + '\'' +
                ", answer_four='" + answer_four + '\'' +
                ", answer_five='" + answer_five + '\'' +
                ", answer_six='" + answer_six + '\'' +
                ", answer_seven='" + answer_seven + '\'' +
                ", answer_eight='" + answer_eight + '\'' +
                ", answer_nine='" + answer_nine + '\'' +
                ", answer_ten='" + answer_ten + '\'' +
                ", answer_eleven='" + answer_eleven + '\'' +
                ", register_open='" + register_open + '\'' +
                ", xiaomi='" + xiaomi + '\'' +
                ", huawei='" + huawei + '\'' +
                ", vivo='" + vivo + '\'' +
                ", oppo='" + oppo + '\'' +
                ", other='" + other + '\'' +
                ", serveTel='" + serveTel + '\'' +
                ", hotPark1='" + hotPark1 + '\'' +
                ", hotPark2='" + hotPark2 + '\'' +
                ", hotPark3='" + hotPark3 + '\'' +
                ", hotPark4='" + hotPark4 + '\'' +
                ", hotPark5='" + hotPark5 + '\'' +
                ", hotPark6='" + hotPark6 + '\'' +
                ", hotPark7='" + hotPark7 + '\'' +
                ", hotPark8='" + hotPark8 + '\'' +
                ", android_captcha_kg='" + android_captcha_kg + '\'' +
                '}';
    }

    /**
     * This and the accessors down to setAnswer_twenty_one are the only way to give the nineteen to
     * twenty-one entries a value, since neither constructor takes them. Each entry stays null
     * until its setter runs.
     */
    public String getProblem_nineteen() {
        return problem_nineteen;
    }

    public void setProblem_nineteen(String problem_nineteen) {
        this.problem_nineteen = problem_nineteen;
    }

    public String getProblem_twenty() {
        return problem_twenty;
    }

    public void setProblem_twenty(String problem_twenty) {
        this.problem_twenty = problem_twenty;
    }

    public String getProblem_twenty_one() {
        return problem_twenty_one;
    }

    public void setProblem_twenty_one(String problem_twenty_one) {
        this.problem_twenty_one = problem_twenty_one;
    }

    public String getAnswer_nineteen() {
        return answer_nineteen;
    }

    public void setAnswer_nineteen(String answer_nineteen) {
        this.answer_nineteen = answer_nineteen;
    }

    public String getAnswer_twenty() {
        return answer_twenty;
    }

    public void setAnswer_twenty(String answer_twenty) {
        this.answer_twenty = answer_twenty;
    }

    public String getAnswer_twenty_one() {
        return answer_twenty_one;
    }

    public void setAnswer_twenty_one(String answer_twenty_one) {
        this.answer_twenty_one = answer_twenty_one;
    }

    /**
     * The long constructor sets answers twelve to eighteen at positions 54 to 60. These accessors
     * can replace them afterwards and have no link to the matching problem field.
     */
    public String getAnswer_twelve() {
        return answer_twelve;
    }

    public void setAnswer_twelve(String answer_twelve) {
        this.answer_twelve = answer_twelve;
    }

    public String getAnswer_thirteen() {
        return answer_thirteen;
    }

    public void setAnswer_thirteen(String answer_thirteen) {
        this.answer_thirteen = answer_thirteen;
    }

    public String getAnswer_fourteen() {
        return answer_fourteen;
    }

    public void setAnswer_fourteen(String answer_fourteen) {
        this.answer_fourteen = answer_fourteen;
    }

    public String getAnswer_fifteen() {
        return answer_fifteen;
    }

    public void setAnswer_fifteen(String answer_fifteen) {
        this.answer_fifteen = answer_fifteen;
    }

    public String getAnswer_sixteen() {
        return answer_sixteen;
    }

    public void setAnswer_sixteen(String answer_sixteen) {
        this.answer_sixteen = answer_sixteen;
    }

    public String getAnswer_seventeen() {
        return answer_seventeen;
    }

    public void setAnswer_seventeen(String answer_seventeen) {
        this.answer_seventeen = answer_seventeen;
    }

    public String getAnswer_eighteen() {
        return answer_eighteen;
    }

    public void setAnswer_eighteen(String answer_eighteen) {
        this.answer_eighteen = answer_eighteen;
    }

    /**
     * The long constructor sets problems twelve to eighteen at positions 36 to 42. Like every
     * setter here, setProblem_twelve overwrites the field even with null, so a partial update that
     * passes null clears the stored text.
     */
    public String getProblem_twelve() {
        return problem_twelve;
    }

    public void setProblem_twelve(String problem_twelve) {
        this.problem_twelve = problem_twelve;
    }

    public String getProblem_thirteen() {
        return problem_thirteen;
    }

    public void setProblem_thirteen(String problem_thirteen) {
        this.problem_thirteen = problem_thirteen;
    }

    public String getProblem_fourteen() {
        return problem_fourteen;
    }

    public void setProblem_fourteen(String problem_fourteen) {
        this.problem_fourteen = problem_fourteen;
    }

    public String getProblem_fifteen() {
        return problem_fifteen;
    }

    public void setProblem_fifteen(String problem_fifteen) {
        this.problem_fifteen = problem_fifteen;
    }

    public String getProblem_sixteen() {
        return problem_sixteen;
    }

    public void setProblem_sixteen(String problem_sixteen) {
        this.problem_sixteen = problem_sixteen;
    }

    public String getProblem_seventeen() {
        return problem_seventeen;
    }

    public void setProblem_seventeen(String problem_seventeen) {
        this.problem_seventeen = problem_seventeen;
    }

    public String getProblem_eighteen() {
        return problem_eighteen;
    }

    /**
     * Replacing problem_eighteen leaves answer_eighteen untouched. Keeping a problem and its
     * answer consistent is up to the caller, which must call both setters.
     */
    public void setProblem_eighteen(String problem_eighteen) {
        this.problem_eighteen = problem_eighteen;
    }
}
