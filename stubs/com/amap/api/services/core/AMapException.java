package com.amap.api.services.core;

/** Stand-in for AMap's search result codes (com.amap.api.services.core.AMapException). */
public class AMapException extends Exception {
	public static final int CODE_AMAP_SUCCESS = 1000;
	public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;

	public AMapException(String message) {
		super(message);
	}
}
