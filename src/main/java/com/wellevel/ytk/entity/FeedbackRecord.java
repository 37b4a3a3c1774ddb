/*
 * Holds one feedback entry: user id, phone, a long time value, the feedback text, the reply text
 * and image paths. DBDao.save_Record_Feedback reads it through the getters and writes each value
 * as text into record_feedback.
 */
package com.wellevel.ytk.entity;

public class FeedbackRecord {

	private String useruniqueid;
	String tel;
	long time;
	String feedback_content;
	String response_content;
	String image_paths;

	public FeedbackRecord() {

	}

	/**
	 * image_paths is not a parameter, so it stays null unless setImage_paths is called, and is
	 * then saved as the text null.
	 */
	public FeedbackRecord(String useruniqueid, String tel, long time,
			String feedback_content, String response_content) {
		super();
		this.useruniqueid = useruniqueid;
		this.tel = tel;
		this.time = time;
		this.feedback_content = feedback_content;
		this.response_content = response_content;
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getFeedback_content() {
		return feedback_content;
	}

	public void setFeedback_content(String feedback_content) {
		this.feedback_content = feedback_content;
	}

	public String getResponse_content() {
		return response_content;
	}

	public void setResponse_content(String response_content) {
		this.response_content = response_content;
	}

	public String getImage_paths() {
		return image_paths;
	}

	public void setImage_paths(String image_paths) {
		this.image_paths = image_paths;
	}

	/**
	 * image_paths is not part of this text.
	 */
	@Override
	public String toString() {
		return "FeedbackRecord{" +
				"useruniqueid='" + useruniqueid + '\'' +
				", tel='" + tel + '\'' +
				", time=" + time +
				", feedback_content='" + feedback_content + '\'' +
				", response_content='" + response_content + '\'' +
				'}';
	}
}
