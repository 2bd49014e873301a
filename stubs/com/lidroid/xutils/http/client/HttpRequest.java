// Stand-in for xUtils 2 (com.lidroid.xutils): only the method names the app passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
