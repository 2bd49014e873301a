package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's location fix (com.amap.api.location.AMapLocation): a position with its city and description. */
public class AMapLocation extends Location {
	private final String cityCode;
	private final String description;

	public AMapLocation(double latitude, double longitude, String cityCode, String description) {
		super("lbs");
		setLatitude(latitude);
		setLongitude(longitude);
		setAccuracy(30);
		setTime(System.currentTimeMillis());
		this.cityCode = cityCode;
		this.description = description;
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	public int getLocationType() {
		return 5;
	}

	public String getAddress() {
		return description;
	}

	public String getCountry() {
		return "中国";
	}

	public String getProvince() {
		return "";
	}

	/**
	 * Always empty here, as are province, district and street, unlike AMap, which fills them when
	 * the address is requested.
	 */
	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public String getStreet() {
		return "";
	}

	public String getStreetNum() {
		return "";
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getAdCode() {
		return "";
	}

	public String getAoiName() {
		return "";
	}

	public String getDescription() {
		return description;
	}
}
