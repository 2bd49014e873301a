/*
 * Serializable record of five String fields, including both line_id and gaode_id.
 */
package com.cm.entity;

import java.io.Serializable;

public class Lines extends BaseNetEntity implements Serializable  {
	
	public String id;
	public String lines_name;
	public String lines;
	public String line_id;
	public String gaode_id;

}
