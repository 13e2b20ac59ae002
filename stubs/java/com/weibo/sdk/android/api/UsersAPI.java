/* Stand-in for the Sina Weibo SDK: a user's id, derived from the screen name. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class UsersAPI {
	public UsersAPI(Oauth2AccessToken token) {
	}

	public void show(String screenName, RequestListener listener) {
		listener.onComplete("{\"id\":" + (screenName.hashCode() & 0x7fffffff) + ",\"screen_name\":\""
				+ screenName + "\"}");
	}
}
