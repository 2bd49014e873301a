package com.amap.api.services.help;

/** Stand-in for AMap's input tips query (com.amap.api.services.help.InputtipsQuery). */
public class InputtipsQuery {
	/**
	 * Unlike AMap's class, no getters here.
	 */
	final String keyword;
	final String city;
	boolean cityLimit;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}

	public void setCityLimit(boolean cityLimit) {
		this.cityLimit = cityLimit;
	}
}
