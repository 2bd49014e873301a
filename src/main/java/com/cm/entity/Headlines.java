/*
 * Headline item with title, content, time, picture, an int count and a school id.
 */
package com.cm.entity;

public class Headlines extends BaseNetEntity {
	public int top_id;
	public String top_tltle;
	public String top_content;
	public String top_time;
	public String top_pic;
	public int top_counts;
	public int school_id;
}
