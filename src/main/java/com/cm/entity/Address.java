/*
 * Contact address record with public fields that also keeps a SlideView reference beside its data.
 */
package com.cm.entity;

import com.cm.selfview.SlideView;

public class Address extends BaseNetEntity {
	public int id;
	public String consignee;
	public String sex;
	public String tel;
	public String address;
	public SlideView slideView;
}
