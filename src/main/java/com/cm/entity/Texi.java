/*
 * Serializable record whose fields are Strings except the double texi_price and the int intType.
 */
package com.cm.entity;

import java.io.Serializable;

public class Texi extends BaseNetEntity implements Serializable {

	public String id;
	public String texi_type;
	public String texi_num;
	public String texi_time;
	public String texi_range;
	public double texi_price;
	public String is_end;
	public int intType;
}
