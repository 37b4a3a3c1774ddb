/*
 * Holds one hotel search result as a mutable bean with a getter and setter per field: location,
 * distance, identity, image, score, star labels, prices and facility data. No method computes
 * anything; each value is stored exactly as set, so whoever fills the bean must keep related
 * fields consistent.
 */
package com.wellevel.ytk.entity;

import java.util.List;

public class HotelBean {

	private String roomData;
	/**
	 * Set independently of startingPrice; nothing here derives one from the other.
	 */
	private double price;
	private String services;
	private String address;
	/**
	 * Facilities appear both as this single String and as lstServiceFacilities, and the class does
	 * not keep the two in step.
	 */
	private String facilities;

	private String hotelStar;// 酒店类型
	private String hotelStarName;// 酒店字类型
	private double googleLat;// 酒店维度
	private double googleLon;// （酒店经度）
	/**
	 * The numeric distance and distanceText are stored separately, so updating one leaves the
	 * other unchanged.
	 */
	private double distance;// (距离目的地距离value)
	private String hotelID;// (酒店ID)
	private String hotelName;// (酒店名字)
	private String mainImage;// (酒店主图)
	/**
	 * Stored as given; the setter checks no range.
	 */
	private double avgScore;// (酒店评分)
	private String starText;// (带文字的酒店显示)
	private double startingPrice;// (酒店起步价格)
	/**
	 * The setter stores the caller's list reference and the getter hands that same reference back,
	 * so later changes to the list show through this bean.
	 */
	private List<String> lstServiceFacilities;// (服务设施)
	private String distanceText;
	/**
	 * Discount is plain text and is not applied to price or startingPrice.
	 */
	private String discount;

	public String getRoomData() {
		return roomData;
	}

	public void setRoomData(String roomData) {
		this.roomData = roomData;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getServices() {
		return services;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFacilities() {
		return facilities;
	}

	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	public double getGoogleLat() {
		return googleLat;
	}

	public void setGoogleLat(double googleLat) {
		this.googleLat = googleLat;
	}

	public double getGoogleLon() {
		return googleLon;
	}

	public void setGoogleLon(double googleLon) {
		this.googleLon = googleLon;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getHotelStar() {
		return hotelStar;
	}

	public void setHotelStar(String hotelStar) {
		this.hotelStar = hotelStar;
	}

	public String getHotelStarName() {
		return hotelStarName;
	}

	public void setHotelStarName(String hotelStarName) {
		this.hotelStarName = hotelStarName;
	}

	public String getHotelID() {
		return hotelID;
	}

	public void setHotelID(String hotelID) {
		this.hotelID = hotelID;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public double getAvgScore() {
		return avgScore;
	}

	public void setAvgScore(double avgScore) {
		this.avgScore = avgScore;
	}

	public String getStarText() {
		return starText;
	}

	public void setStarText(String starText) {
		this.starText = starText;
	}

	public double getStartingPrice() {
		return startingPrice;
	}

	public void setStartingPrice(double startingPrice) {
		this.startingPrice = startingPrice;
	}

	public List<String> getLstServiceFacilities() {
		return lstServiceFacilities;
	}

	public void setLstServiceFacilities(List<String> lstServiceFacilities) {
		this.lstServiceFacilities = lstServiceFacilities;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

}
