/*
 * Stop record with name, time and two int fields, on_bus and off_bus.
 */
package com.cm.entity;

public class Station extends BaseNetEntity {
	public int id;
	public String name;
	public String time;
	public int on_bus;
	public int off_bus;
}
