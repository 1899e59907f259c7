package fm.qingting.framework.base.app;

import android.app.Application;
import android.content.SharedPreferences;

import fm.qingting.framework.base.entity.BaseInfo;

import java.util.UUID;

/**
 * The application: a stable id of this install, and the item handed from one controller to the
 * next.
 */
public class MyApplication extends Application {
	private static MyApplication mInstance;

	private String mDeviceId;
	private BaseInfo mBaseInfoForController;

	public static MyApplication getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	/**
	 * Made once and kept in the preferences, so it stays the same across restarts.
	 */
	public String getDeviceId_2() {
		if (mDeviceId == null) {
			SharedPreferences preferences = getSharedPreferences("device", MODE_PRIVATE);
			mDeviceId = preferences.getString("deviceid", null);
			if (mDeviceId == null) {
				mDeviceId = UUID.randomUUID().toString().replace("-", "");
				preferences.edit().putString("deviceid", mDeviceId).apply();
			}
		}
		return mDeviceId;
	}

	public void setBaseInfoForNextController(BaseInfo info) {
		mBaseInfoForController = info;
	}

	public BaseInfo getBaseInfoForController() {
		return mBaseInfoForController;
	}
}
