package fm.qingting.framework.media.media.cache;

import fm.qingting.framework.base.entity.BaseInfo;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Items and lists in memory by identity, one instance per identity; a newer one replaces it.
 */
public class MediaCache {
	private static MediaCache mInstance;

	private ConcurrentHashMap<String, BaseInfo> mCache = new ConcurrentHashMap<String, BaseInfo>();

	public static synchronized MediaCache getInstance() {
		if (mInstance == null) {
			mInstance = new MediaCache();
		}
		return mInstance;
	}

	private MediaCache() {
	}

	public BaseInfo getBaseInfo(String identity) {
		return mCache.get(identity);
	}

	public void putBaseInfo(BaseInfo info) {
		mCache.put(info.getIdentity(), info);
	}

	/**
	 * A null list (an error answer) puts nothing.
	 */
	public void putBaseInfoList(ArrayList<BaseInfo> list) {
		if (list == null) {
			return;
		}
		for (BaseInfo info : list) {
			putBaseInfo(info);
		}
	}
}
