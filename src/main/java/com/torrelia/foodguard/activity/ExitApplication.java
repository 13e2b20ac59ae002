/*
 * Application subclass that exposes itself as a static instance and tracks every created activity
 * through lifecycle callbacks, so exit can finish them all. It also removes the files in the
 * download cache directory.
 */
package com.torrelia.foodguard.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.torrelia.foodguard.cons.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：记录打开着的界面，退出时全部关闭
 */
public class ExitApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ExitApplication getInstance() {
		// Null until the application's onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
	}

	/**
	 * 关闭所有界面
	 */
	public void exit() {
		// Loops over a copy, so removals made in onActivityDestroyed cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	/**
	 * 删除下载缓存目录里的图片
	 */
	public void clearCache() {
		// listFiles returns null when the directory is missing; only direct entries are deleted,
		// and a non-empty subdirectory stays.
		File[] files = new File(Constants.CACHE_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	public void onActivityStarted(Activity activity) {
	}

	public void onActivityResumed(Activity activity) {
	}

	public void onActivityPaused(Activity activity) {
	}

	public void onActivityStopped(Activity activity) {
	}

	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
