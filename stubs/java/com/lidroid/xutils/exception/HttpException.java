/* Stand-in for xUtils 2's HttpException: a failed call. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
