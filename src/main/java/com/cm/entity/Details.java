/*
 * Detail entry: an int id plus type, number and time kept as strings.
 */
package com.cm.entity;

public class Details extends BaseNetEntity {
	public int id;
	public String details_type;
	public String details_num;
	public String details_time;

}
