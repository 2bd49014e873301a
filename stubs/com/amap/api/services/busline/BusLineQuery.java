package com.amap.api.services.busline;

/** Stand-in for AMap's bus line query (com.amap.api.services.busline.BusLineQuery). */
public class BusLineQuery {
	public enum SearchType {
		BY_LINE_ID, BY_LINE_NAME
	}

	private final String query;
	private final SearchType category;
	private final String city;
	private int pageSize = 10;
	private int pageNumber;

	public BusLineQuery(String query, SearchType category, String city) {
		this.query = query;
		this.category = category;
		this.city = city;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public SearchType getCategory() {
		return category;
	}

	public String getQueryString() {
		return query;
	}

	public String getCity() {
		return city;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BusLineQuery)) {
			return false;
		}
		BusLineQuery q = (BusLineQuery) o;
		return String.valueOf(query).equals(String.valueOf(q.query)) && category == q.category
				&& String.valueOf(city).equals(String.valueOf(q.city)) && pageSize == q.pageSize && pageNumber == q.pageNumber;
	}

	@Override
	public int hashCode() {
		return String.valueOf(query).hashCode();
	}
}
