/*
 * Job posting record; job_id, job_area and position_id are ints, and every other field, area_name
 * included, is a String.
 */
package com.cm.entity;

public class Job extends BaseNetEntity {
	public int job_id;
	public String job_pic;
	public String job_name;
	public String job_company;
	public String job_time;
	public int job_area;
	public String area_name;
	public String job_salary;
	public int position_id;
	public String job_charge;
	public String enrol_status;
	public String job_description;
	public String job_demands;
	public String job_responsibilities;
	public String job_address;
	public String job_city;
	
}
