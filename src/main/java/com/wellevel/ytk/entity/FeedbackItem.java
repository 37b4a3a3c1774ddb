/*
 * Wraps a feedback bill as a list row: an ITEM carries the bill's copied fields, and a SECTION
 * carries only groupName.
 */
package com.wellevel.ytk.entity;

public class FeedbackItem extends Feedback_Bill{

	public int type;// head or bean
	public String groupName;// headName

	// item
	public static final int ITEM = 0;
	// section
	public static final int SECTION = 1;
	
	public FeedbackItem(int type , Feedback_Bill feedback_Bill){
		super(feedback_Bill);
		this.type = type;
	}
	
	public FeedbackItem(int type, String groupName){
		// Passing null makes the copy constructor return early, so every inherited field keeps its
		// default.
		super(null);
		this.type = type;
		this.groupName = groupName;
	}
}
