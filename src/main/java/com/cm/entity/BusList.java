/*
 * Serializable bus record in which every field, numbers and times included, is a String.
 */
package com.cm.entity;

import java.io.Serializable;

public class BusList extends BaseNetEntity implements Serializable {
	public String id;
	public String bus_name;
	public String bus_time;
	public String bus_number;
	public String bus_num;
	public String bus_station;
	public String lines_id;
	public String gaode_id;

}
