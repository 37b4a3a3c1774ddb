/*
 * Carries one coupon's fields as a mutable, serializable bean, filled either by the nine-argument
 * constructor or by the empty constructor followed by setters. Every field is a primitive or a
 * String, so default Java serialization can write the whole object with no extra code. Times and
 * counts are kept as raw strings and are never parsed here.
 */
package com.wellevel.ytk.entity;

import java.io.Serializable;

public class Coupon implements Serializable{
    private int id;
    private String couponUniqueId;
    private String usageScenary;
    private String couponName;
    private String type;
    private String couponNum;
    private String expiredTime;
    private boolean used;
    private String userUniqueId;

    /**
     * Leaves id at 0, used at false and every String field null until the setters run.
     */
    public Coupon(){

    }

    /**
     * The usage argument is stored into usageScenary. Many parameters share the String type, so
     * arguments passed in the wrong order would still compile and be stored in the wrong fields.
     */
    public Coupon(int id, String couponUniqueId,String usage, String couponName, String type, String couponNum, String expiredTime, boolean used, String userUniqueId) {
        this.id = id;
        this.couponUniqueId = couponUniqueId;
        this.usageScenary = usage;
        this.couponName = couponName;
        this.type = type;
        this.couponNum = couponNum;
        this.expiredTime = expiredTime;
        this.used = used;
        this.userUniqueId = userUniqueId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCouponUniqueId() {
        return couponUniqueId;
    }

    public void setCouponUniqueId(String couponUniqueId) {
        this.couponUniqueId = couponUniqueId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    @Override
    public String toString() {
        // The text leaves out usageScenary, so two coupons that differ only there print the same.
        return "Coupon{" +
                "id=" + id +
                ", couponUniqueId='" + couponUniqueId + '\'' +
                ", couponName='" + couponName + '\'' +
                ", type='" + type + '\'' +
                ", couponNum='" + couponNum + '\'' +
                ", expiredTime='" + expiredTime + '\'' +
                ", used=" + used +
                ", userUniqueId=" + userUniqueId +
                '}';
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    /**
     * Returns the stored userUniqueId String unchanged, or null if it was never set.
     */
    public String  isUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(String userUniqueId) {
        this.userUniqueId = userUniqueId;
    }


    public String getUsageScenary() {
        return usageScenary;
    }

    public void setUsageScenary(String usageScenary) {
        this.usageScenary = usageScenary;
    }
}
