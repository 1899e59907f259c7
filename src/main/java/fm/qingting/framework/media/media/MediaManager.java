package fm.qingting.framework.media.media;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.media.cache.MediaCache;
import fm.qingting.framework.media.media.cache.MediaDatabase;
import fm.qingting.framework.media.media.net.MediaRequest;

/**
 * Answers items and lists by identity from the cache, else from the database, and asks
 * MediaRequest when it holds nothing or what it holds has expired.
 */
public class MediaManager {
	public static final String DEFAULT_ORDER = "updatetime";
	public static final int DEFAULT_PAGESIZE = 10;

	public interface OnMediaResponseListener {
		void onMediaResponse(int state);
	}

	private static MediaManager mInstance;

	private MediaCache mCache = MediaCache.getInstance();
	private MediaDatabase mDatabase = MediaDatabase.getInstance();
	private MediaRequest mRequest = MediaRequest.getInstance();

	public static synchronized MediaManager getInstance() {
		if (mInstance == null) {
			mInstance = new MediaManager();
		}
		return mInstance;
	}

	private MediaManager() {
	}

	/**
	 * The held item, from the cache or else the database (which then fills the cache); null if
	 * none. Never asks the network.
	 */
	public BaseInfo getBaseInfo(String identity) {
		BaseInfo info = mCache.getBaseInfo(identity);
		if (info == null) {
			info = mDatabase.getBaseInfo(identity);
			if (info != null) {
				mCache.putBaseInfo(info);
			}
		}
		return info;
	}

	/**
	 * The held item; when there is none or it has expired, also asks the server with the held
	 * last-modified value, and the listener hears the status on the main thread (not on 304).
	 */
	public BaseInfo getBaseInfo(OnMediaResponseListener listener, String identity) {
		BaseInfo info = getBaseInfo(identity);
		if (info == null || info.getExpiredTime() <= System.currentTimeMillis()) {
			RequestIntent intent = new RequestIntent(listener, identity);
			intent.setLastModified(info == null ? 0 : info.getUpdateTime());
			mRequest.request(intent);
		}
		return info;
	}

	/**
	 * The list held under its identity, asked for as getBaseInfo asks (page 1, default order and
	 * page size).
	 */
	public RelationInfo getBaseInfoList(OnMediaResponseListener listener, String identity) {
		return (RelationInfo) getBaseInfo(listener, identity);
	}

	/**
	 * Asks for one page of a list: page 1 replaces the held relation list, a later page appends to
	 * it.
	 */
	public void requestBaseInfoList(OnMediaResponseListener listener, String identity, String order, int page, int pagesize) {
		RequestIntent intent = new RequestIntent(listener, identity);
		intent.setOrder(order);
		intent.setCurrentPage(page);
		intent.setPagesize(pagesize);
		mRequest.request(intent);
	}

	/**
	 * Asks for the page after the held list when that list ends on a full page past the page
	 * asked for last (an empty or short page ends it); returns the page asked for last.
	 */
	public int requestNextPage(OnMediaResponseListener listener, String identity, int page) {
		RelationInfo list = (RelationInfo) getBaseInfo(identity);
		int size = list == null || list.getRelationList() == null ? 0 : list.getRelationList().size();
		if (size == 0 || size % DEFAULT_PAGESIZE != 0 || size / DEFAULT_PAGESIZE < page) {
			return page;
		}
		requestBaseInfoList(listener, identity, DEFAULT_ORDER, size / DEFAULT_PAGESIZE + 1, DEFAULT_PAGESIZE);
		return size / DEFAULT_PAGESIZE + 1;
	}
}
