/*
 * Named place whose longitude and latitude are stored as strings, not numbers.
 */
package com.cm.entity;

public class HistoryPlace extends BaseNetEntity {
	public String name;
	public String longitude;
	public String latitude;
}
