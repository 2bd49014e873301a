/*
 * Record with an int id, two double amounts and a String iccard_number.
 */
package com.cm.entity;

public class Wallety extends BaseNetEntity {
	public int id;
	public double ic_number;
	public double wallety_number;
	public String iccard_number;
}
