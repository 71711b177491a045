/* Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served): the result of one request. */
package com.lidroid.xutils.http;

/**
 * Only result here, without xUtils' status code and headers.
 */
public final class ResponseInfo<T> {

	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
