/* Stand-in for the Sina Weibo SDK: keeps the granted token in memory. */
package com.weibo.sdk.android.keep;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

public class AccessTokenKeeper {
	private static Oauth2AccessToken token = new Oauth2AccessToken("", "0");

	public static void keepAccessToken(Context context, Oauth2AccessToken accessToken) {
		token = accessToken;
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		return token;
	}
}
