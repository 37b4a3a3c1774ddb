/*
 * Represents one feedback entry for display, with public fields for id, title, a long date,
 * feedback and reply text, status and image paths. Three constructors fill it: one from all seven
 * values, one from six values, and a field-by-field copy of another bill.
 */
package com.wellevel.ytk.entity;

public class Feedback_Bill {

	public int id;
	public String title;
	public long date;
	public String feedback_content;
	public String response_content;
	public String status;
	public String image_paths;

	public Feedback_Bill(int id, String title, long date, String feedback_content, String response_content, String status) {
		// Delegates with image_paths set to an empty string rather than null.
		this(id, title, date, feedback_content, response_content, status, "");
	}


	public Feedback_Bill(Feedback_Bill feedback_bill){
		// A null source returns before any copying, which leaves 0 and null fields; FeedbackItem
		// relies on this for section headers.
		if(feedback_bill == null){
			return ;
		}
		this.id = feedback_bill.id;
		this.title = feedback_bill.title;
		this.date = feedback_bill.date;
		this.feedback_content = feedback_bill.feedback_content;
		this.response_content = feedback_bill.response_content;
		this.status = feedback_bill.status;
		this.image_paths = feedback_bill.image_paths;
	}

	public Feedback_Bill(int id, String title, long date, String feedback_content, String response_content, String status, String image_paths) {
		this.id = id;
		this.title = title;
		this.date = date;
		this.feedback_content = feedback_content;
		this.response_content = response_content;
		this.status = status;
		this.image_paths = image_paths;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * image_paths is not included.
	 */
	@Override
	public String toString() {
		return "Feedback_Bill{" +
				"id=" + id +
				", title='" + title + '\'' +
				", date=" + date +
				", feedback_content='" + feedback_content + '\'' +
				", response_content='" + response_content + '\'' +
				", status='" + status + '\'' +
				'}';
	}
}
