/* Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
