/*
 * Public-field holder for a user account: identity, contact, avatar, token and an int code.
 */
package com.cm.entity;

public class Account extends BaseNetEntity {
	public String id;
	public String file;
	public String telphone;
	public String headerimg;
	public String token;
	public String username;
	public String sex;
	public int code;

}
