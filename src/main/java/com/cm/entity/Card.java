/*
 * Card record with type, number, holder name, ID number and a double card_drawal.
 */
package com.cm.entity;

public class Card extends BaseNetEntity {
	public String id;
	public String card_type;
	public String card_num;
	public String name;
	public String idcard;
	public double card_drawal;
}
