/*
 * Holds a car number, its type string and a check flag as a mutable bean. The two-argument
 * constructor leaves check at false, so only the three-argument constructor or setCheck can set
 * it.
 */
package com.wellevel.ytk.entity;

public class CarNum {
	private String carNum;
	private String carType;
	private boolean check;

	public CarNum() {
	}

	public CarNum(String carNum, String carType) {
		this.carNum = carNum;
		this.carType = carType;
	}

	public CarNum(String carNum, String carType, boolean check) {
		this.carNum = carNum;
		this.carType = carType;
		this.check = check;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
