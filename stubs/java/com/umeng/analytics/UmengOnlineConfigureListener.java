/* Stand-in for the Umeng analytics SDK: the online settings callback. */
package com.umeng.analytics;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
	void onDataReceived(JSONObject data);
}
