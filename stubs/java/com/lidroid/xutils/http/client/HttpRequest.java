/* Stand-in for xUtils 2's HttpRequest: the methods the app sends with. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
