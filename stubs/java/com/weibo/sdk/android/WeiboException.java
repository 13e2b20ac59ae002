/* Stand-in for the Sina Weibo SDK: an API error whose message is the JSON error answer. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
