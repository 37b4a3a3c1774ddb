/*
 * Holds one user account as private fields with a getter and setter each and a no-argument
 * constructor, so it can be filled field by field. Apart from the int id, every value is a String,
 * including balance, membership, login count and timestamps. The class does no checking or
 * conversion, so parsing carNumber, comparing state or doing arithmetic on money is the reader's
 * job.
 */
package com.wellevel.ytk.entity;

/**
 * 用户 (carNumber: 车牌号以"|"分隔; state: "unlocked"为正常)
 */
public class User {
    /**
     * Primitive int, so a user never given an id reads as 0.
     */
    private int id;
    private String useruniqueid;
    private String tel;
    private String username;
    private String password;
    /**
     * The balance is text; adding or comparing amounts requires parsing it first.
     */
    private String money;
    /**
     * The class stores the joined string as is and never splits it.
     */
    private String carNumber;
    private String state;
    /**
     * A String, not a boolean, so membership checks compare text.
     */
    private String isMember;
    private String address;
    /**
     * alibabauserid, openid and unionid are separate external account identifiers kept as plain
     * text.
     */
    private String alibabauserid;
    private String email;
    private String freeLine;
    private String imgurl;
    /**
     * lastLoginDate, loginNum and register_time are all text, so ordering or counting needs
     * parsing by the caller.
     */
    private String lastLoginDate;
    private String loginNum;
    /**
     * The underscore names here and in register_time carry into the accessors (getMobile_imei,
     * getRegister_time), so renaming a field means renaming its getter and setter too.
     */
    private String mobile_imei;
    private String nickname;
    private String openid;
    private String register_time;
    /**
     * The question and answer are stored side by side as given; nothing here pairs or checks them.
     */
    private String securityAnswer;
    private String securityQuestion;
    private String sex;
    private String unionid;
    private String unittype;
    private String userType;

    /**
     * Leaves every String null and id at 0 until the setters run.
     */
    public User() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUseruniqueid() {
        return useruniqueid;
    }

    public void setUseruniqueid(String useruniqueid) {
        this.useruniqueid = useruniqueid;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlibabauserid() {
        return alibabauserid;
    }

    public void setAlibabauserid(String alibabauserid) {
        this.alibabauserid = alibabauserid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFreeLine() {
        return freeLine;
    }

    public void setFreeLine(String freeLine) {
        this.freeLine = freeLine;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLastLoginDate() {
        return lastLoginDate;
    }

    public void setLastLoginDate(String lastLoginDate) {
        this.lastLoginDate = lastLoginDate;
    }

    public String getLoginNum() {
        return loginNum;
    }

    public void setLoginNum(String loginNum) {
        this.loginNum = loginNum;
    }

    public String getMobile_imei() {
        return mobile_imei;
    }

    public void setMobile_imei(String mobile_imei) {
        this.mobile_imei = mobile_imei;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getSecurityAnswer() {
        return securityAnswer;
    }

    public void setSecurityAnswer(String securityAnswer) {
        this.securityAnswer = securityAnswer;
    }

    public String getSecurityQuestion() {
        return securityQuestion;
    }

    public void setSecurityQuestion(String securityQuestion) {
        this.securityQuestion = securityQuestion;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUnittype() {
        return unittype;
    }

    public void setUnittype(String unittype) {
        this.unittype = unittype;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
