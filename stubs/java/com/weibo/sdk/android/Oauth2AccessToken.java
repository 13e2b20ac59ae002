/* Stand-in for the Sina Weibo SDK: a token that is valid until it expires. */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String token;
	private final long expiresAt;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token == null ? "" : token;
		this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn == null ? "0" : expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token.length() > 0 && System.currentTimeMillis() < expiresAt;
	}
}
