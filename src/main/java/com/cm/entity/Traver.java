/*
 * Record listed by MineTraverAdapter, which shows complete 0 as unfinished and other values as
 * finished; a SlideView sits beside the data.
 */
package com.cm.entity;

import com.cm.selfview.SlideView;

public class Traver extends BaseNetEntity {
	public int id;
	public int complete;
	public String car_type;
	public String on_car;
	public String off_car;
	public String time;
	public SlideView slideView;
}
