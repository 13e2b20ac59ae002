/* Stand-in for the Sina Weibo SDK: the sign-in callback. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException exception);

	void onError(WeiboDialogError error);

	void onCancel();
}
