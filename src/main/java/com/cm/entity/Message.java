/*
 * Message record; read is a String, not a boolean, alongside content and time.
 */
package com.cm.entity;

public class Message extends BaseNetEntity {
	public int id;
	public String content;
	public String time;
	public String read;
	 
}
