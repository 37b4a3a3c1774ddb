/*
 * Holds a user's settings as a plain bean with three independent fields and unchecked accessors.
 * The location pair stays one String and is not split or parsed here.
 */
package com.wellevel.ytk.entity;

/**
 * 保存一些系统设置，如定位信息和user车辆默认车牌号
 */

public class SystemSet {
	private String location; // 定位，格式为"经度,纬度"
	private String default_car_id; // 默认车辆id
	/**
	 * A primitive, so it is false until setRegisted(true) is called.
	 */
	private boolean registed;//是否是刚注册完成的标记

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getDefault_car_id() {
		return default_car_id;
	}

	public void setDefault_car_id(String default_car_id) {
		this.default_car_id = default_car_id;
	}

	public boolean isRegisted() {
		return registed;
	}

	public void setRegisted(boolean registed) {
		this.registed = registed;
	}

	
}
