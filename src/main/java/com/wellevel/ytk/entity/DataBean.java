/*
 * Describes one banner slide: either a drawable resource id or an image URL, plus a title and a
 * view type. The two static builders each return a new list of three local drawables, all untitled
 * with view type 1.
 */
package com.wellevel.ytk.entity;

import com.wellevel.ytk.R;

import java.util.ArrayList;
import java.util.List;

public class DataBean {
	public Integer imageRes;
	public String imageUrl;
	public String title;
	public int viewType;

	/**
	 * Each constructor sets only one of imageRes and imageUrl and leaves the other null, so a
	 * consumer can test which one is non-null.
	 */
	public DataBean(Integer imageRes, String title, int viewType) {
		this.imageRes = imageRes;
		this.title = title;
		this.viewType = viewType;
	}

	public DataBean(String imageUrl, String title, int viewType) {
		this.imageUrl = imageUrl;
		this.title = title;
		this.viewType = viewType;
	}

	public static List<DataBean> getTestData3() {
		List<DataBean> list = new ArrayList<>();
		list.add(new DataBean(R.drawable.banner22_def1, null, 1));
		list.add(new DataBean(R.drawable.liucheng_def2, null, 1));
		list.add(new DataBean(R.drawable.hz2_def3, null, 1));
		return list;
	}

	public static List<DataBean> getSkinLocalData() {
		List<DataBean> list = new ArrayList<>();
		list.add(new DataBean(R.drawable.banner_skin1, null, 1));
		list.add(new DataBean(R.drawable.banner_skin2, null, 1));
		list.add(new DataBean(R.drawable.banner_skin3, null, 1));
		return list;
	}

}
