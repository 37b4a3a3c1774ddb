/*
 * Holds one hotel order as a mutable bean: contact and guest names, hotel identity and address,
 * room type and count, check-in and check-out times, statuses and amounts. Every setter just
 * stores its argument with no checks, so status codes and amounts are never validated or
 * reconciled here.
 */
package com.wellevel.ytk.entity;

public class HotelOrderBean {

    private String contactName;
    private String guestNames;
    /**
     * localPayStatus and payStatus are separate ints, each set on its own; this class gives no
     * meaning to their values.
     */
    private int localPayStatus;
    private String contactPhone;
    /**
     * The payment deadline is kept as a String while check-in and check-out are longs, so callers
     * must handle the two kinds of time differently.
     */
    private String payExpireTime;
    private String cancelPolicyType;
    private String hotelAddress;
    private String hotelImage;
    /**
     * roomNum is a String while numberOfRooms is an int; neither is computed from the other.
     */
    private String roomNum;

    /**
     * Both dates are raw longs; the class never checks that check-out comes after check-in.
     */
    private long checkOutDate;
    private long checkInDate;

    /**
     * Kept as a String, so leading zeros or letters survive exactly as given.
     */
    private String customerOrderNo;

    private String hotelId;
    private String hotelName;
    /**
     * An int code whose values are assigned outside this class.
     */
    private int orderStatus;
    private int payStatus;
    private String pictureUrl;
    private int numberOfRooms;
    private String roomTypeName;
    private String bedTypeName;
    private double orderAmount;
    /**
     * Stored apart from orderAmount; the class neither sums nor compares the two.
     */
    private double localPayableAmount;

    public String getRoomNum() {
        return roomNum;
    }

    /**
     * The parameter name differs in case from the field, but the value is stored in roomNum.
     */
    public void setRoomNum(String roomNUm) {
        this.roomNum = roomNUm;
    }

    public String getHotelImage() {
        return hotelImage;
    }

    public void setHotelImage(String hotelImage) {
        this.hotelImage = hotelImage;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getGuestNames() {
        return guestNames;
    }

    public void setGuestNames(String guestNames) {
        this.guestNames = guestNames;
    }

    public int getLocalPayStatus() {
        return localPayStatus;
    }

    public void setLocalPayStatus(int localPayStatus) {
        this.localPayStatus = localPayStatus;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getPayExpireTime() {
        return payExpireTime;
    }

    public void setPayExpireTime(String payExpireTime) {
        this.payExpireTime = payExpireTime;
    }

    public String getCancelPolicyType() {
        return cancelPolicyType;
    }

    public void setCancelPolicyType(String cancelPolicyType) {
        this.cancelPolicyType = cancelPolicyType;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public String getCustomerOrderNo() {
        return customerOrderNo;
    }

    public void setCustomerOrderNo(String customerOrderNo) {
        this.customerOrderNo = customerOrderNo;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getHotelName() {
        return hotelName;
    }

    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getBedTypeName() {
        return bedTypeName;
    }

    public void setBedTypeName(String bedTypeName) {
        this.bedTypeName = bedTypeName;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public int getNumberOfRooms() {
        return numberOfRooms;
    }

    public void setNumberOfRooms(int numberOfRooms) {
        this.numberOfRooms = numberOfRooms;
    }

    public String getRoomTypeName() {
        return roomTypeName;
    }

    public void setRoomTypeName(String roomTypeName) {
        this.roomTypeName = roomTypeName;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(long checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getLocalPayableAmount() {
        return localPayableAmount;
    }

    public void setLocalPayableAmount(double localPayableAmount) {
        this.localPayableAmount = localPayableAmount;
    }

}
