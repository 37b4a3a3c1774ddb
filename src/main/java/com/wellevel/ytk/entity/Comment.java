/*
 * Holds one review record with a no-argument constructor and a getter/setter pair per field, so it
 * can be filled one field at a time. It implements Serializable, so the whole object can travel as
 * an Intent extra. Every field except id is a String, including score and date, so any numeric or
 * date handling happens wherever the values are read.
 */
package com.wellevel.ytk.entity;

import java.io.Serializable;

/**
 * 评论 (Serializable: passed in an Intent)
 */
public class Comment implements Serializable {
    /**
     * Primitive int, so a record whose id was never set reads as 0, not null.
     */
    private int id;
    private String useruniqueid;
    /**
     * Park declares a parkNumber field of the same name and type.
     */
    private String parkNumber;
    private String orderId;
    private String tel;
    private String date;
    private String content;
    /**
     * Kept as text rather than a number, so comparing or averaging scores requires parsing by the
     * reader.
     */
    private String score;
    private String state;
    private String merchant_state;
    private String answer;

    /**
     * Leaves every String null and id at 0 until the setters run.
     */
    public Comment() {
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

    public String getParkNumber() {
        return parkNumber;
    }

    public void setParkNumber(String parkNumber) {
        this.parkNumber = parkNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMerchant_state() {
        return merchant_state;
    }

    public void setMerchant_state(String merchant_state) {
        this.merchant_state = merchant_state;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public String toString() {
        // Includes only id, tel, date, content and score; useruniqueid, parkNumber, orderId,
        // state, merchant_state and answer never appear in this output.
        return "Comment{id=" + id + ", tel='" + tel + "', date='" + date + "', content='" + content + "', score='" + score + "'}";
    }
}
