/*
 * Fetches media entities and lists over HTTP on a pool thread, lets MediaFormatter fill the
 * RequestIntent from the response body, stores the resulting list in the memory cache and the
 * database, and tells the intent's listener on the main thread. request() queues a
 * NetRequestRunnable. Its run() picks a single-item or list fetch from the intent's identity type,
 * and each of those dispatches on a hash code to one private fetch method. Every fetch method
 * follows the same steps: send a GET with the intent's last-modified value, store the status code
 * on the intent, and on 200 format the body; on any other status it nulls the result list. A 304
 * result skips the cache, the listener and the database.
 */
package fm.qingting.framework.media.media.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.util.HttpPool;
import fm.qingting.framework.base.util.HttpPool.HttpResult;
import fm.qingting.framework.base.util.ThreadPool;
import fm.qingting.framework.media.media.MediaManager.OnMediaResponseListener;
import fm.qingting.framework.media.media.RequestIntent;
import fm.qingting.framework.media.media.cache.MediaCache;
import fm.qingting.framework.media.media.cache.MediaDatabase;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class MediaRequest {

	/**
	 * The base address can be overridden with the "media.server" system property. It is read once,
	 * when the class loads, so the URL constants below stay fixed after that.
	 */
	private static final String DOMAIN_NAME_IP = System.getProperty("media.server", "http://203.0.113.10");
	public static final String GET_LIST_MEDIACENTER = DOMAIN_NAME_IP
			+ "/v5/media/mediacenterlist";
	public static final String GET_LIST_ACTIVITY = DOMAIN_NAME_IP
			+ "/v5/media/activities";
	public static final String GET_LIST_CATEGORY_ROOT = DOMAIN_NAME_IP
			+ "/v5/media/categories";
	/**
	 * Each "?" is a slot, and callers pass one string per slot in order; e.g. the virtual channel
	 * list URL below has four slots, and requestVirtualChannelList passes id, order, page and page
	 * size.
	 */
	public static final String GET_LIST_CATEGORY_CATEGORY = DOMAIN_NAME_IP
			+ "/v5/media/categories/?";

	public static final String GET_LIST_LISTENGUID = DOMAIN_NAME_IP
	+ "/v5/media/listenguides/?";
	
	public static final String GET_LIST_RECOMMEND_CATEGORY_MAIN = DOMAIN_NAME_IP
			+ "/v5/media/categories/?/recommend/main";
	public static final String GET_LIST_RECOMMEND_CATEGORY_BANNER = DOMAIN_NAME_IP
			+ "/v5/media/categories/?/recommend/banner";
	public static final String GET_LIST_RECOMMEND_FRONTPAGE_MAIN = DOMAIN_NAME_IP
			+ "/v5/media/recommend/main";
	public static final String GET_LIST_RECOMMEND_FRONTPAGE_BANNER = DOMAIN_NAME_IP
			+ "/v5/media/recommend/banner";
	
	public static final String GET_LIST_VIRTUALCHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/categories/?/channels/order/?/curpage/?/pagesize/?";
	public static final String GET_LIST_VIRTUALPROGRAM = DOMAIN_NAME_IP
			+ "/v5/media/channels/?/programs/curpage/?/pagesize/?";

	public static final String GET_LIST_LIVECHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/categories/?/livechannels/curpage/?/pagesize/?";
	public static final String GET_LIST_LIVEPROGRAM = DOMAIN_NAME_IP
			+ "/v5/media/livechannels/?/liveprograms/day/?";
	public static final String GET_LIST_FREQCHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/allfreqchannels";

	/**
	 * The two billboard ids are fixed in the path and match the "1"/"2" id check in
	 * requestBaseInfoList.
	 */
	public static final String GET_LIST_BILLBOARD_LIVECHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/billboards/1";
	public static final String GET_LIST_BILLBOARD_VIRTUALPROGRAM = DOMAIN_NAME_IP
			+ "/v5/media/billboards/2";
	public static final String GET_LIST_COLLECTION = DOMAIN_NAME_IP
	+ "/v5/media/recommend/collection";

	public static final String GET_LIST_STARTUP = DOMAIN_NAME_IP
	+ "/v5/media/recommend/startup";
	
	public static final String GET_LIST_RINGTONE = DOMAIN_NAME_IP + "/v5/media/ringtonelist";

	public static final String GET_INFO_LIVECHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/livechannels/?";
	public static final String GET_INFO_VIRTUALCHANNEL = DOMAIN_NAME_IP
			+ "/v5/media/channels/?";
	public static final String GET_INFO_VIRTUALPROGRAM = DOMAIN_NAME_IP
			+ "/v5/media/programs/?";

	private static final String TAG = "MediaRequest";
	
	private HttpPool mHttpConn = HttpPool.getInstance();

	private MediaDatabase mDatabase = MediaDatabase.getInstance();
	private MediaCache mCache = MediaCache.getInstance();
	private ThreadPool mPoolThread = ThreadPool.getInstance();

	/**
	 * The handler is bound to the main looper, so listener callbacks run on the main thread
	 * whichever pool thread finished the request.
	 */
	private ResponseMainHandler mMainHandler = new ResponseMainHandler();// 保证在主线程！！！

	private static MediaRequest mInstance;

	public static MediaRequest getInstance() {
		// Creates the single instance on first call; later calls return the same object.
		if (mInstance == null) {
			mInstance = new MediaRequest();
		}
		return mInstance;
	}

	private MediaRequest() {

	}
	
	public void request(RequestIntent intent) {

		// Returns at once; the network call happens on a pool thread, and the caller learns the
		// result only through the intent's listener.
		mPoolThread.execute(new NetRequestRunnable(intent));

	}

	public void requestBaseInfo(RequestIntent intent) {

		// switch on the hash code of the type name
		switch (intent.getType().hashCode()) {
		case -826421352:
			requestVirtualChannel(intent);
			break;
		case 1219127895:
			requestLiveChannel(intent);
			break;
		case -1874759399:
			requestVirtualProgram(intent);
			break;
		default:
			break;
		}

	}

	public void requestBaseInfoList(RequestIntent intent) {

		// switch on the hash code of the item type name
		switch (intent.getItemType().hashCode()) {
		case 252152510:
			requestCollectionList(intent);
			break;
		case -1591322833:
			requestActivityList(intent);
			break;
		case -232531363:
			requestStartupList(intent);
			break;
		case 858674489:
			requestMediacenterList(intent);
			break;
		case -1427028752:
			requestListenguidList(intent);
			break;
		case -1171939390:
			requestRingtoneList(intent);
			break;
		case 115155230:
			if (intent.getId().equals("0")) {
				requestCategoriesRootList(intent);
			} else {
				requestCategoriesList(intent);
			}
			break;
		case -1301794660:
		// Two different hash values fall through to the same virtual channel list fetch.
		case -826421352:
			requestVirtualChannelList(intent);
			break;
		case -1874759399:
			requestVirtualProgramList(intent);
			break;
		case 1219127895:
			requestLiveChannelList(intent);
			break;
		case 170789848:
			requestLiveProgramList(intent);
			break;
		case -469412065:
			if (intent.getId().equals("1")) {
				requestLCBillboard(intent);
			} else if (intent.getId().equals("2")) {
				requestVPBillboard(intent);
			}
			break;
		case 1655177875:
			if (intent.getId().equals("507")) {
				requestMainFrontPage(intent);
			} else {
				requestMainRecommendList(intent);
			}
			break;
		case 1173269894:
			if (intent.getId().equals("507")) {
				requestBannerFrontPage(intent);
			} else {
				requestBannerRecommendList(intent);
			}
			break;
		default:
			break;
		}
		
		
	}

	private void requestVirtualChannel(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		// The id fills the single slot of the channel info URL; the last-modified value travels
		// with the request.
		HttpResult result = mHttpConn.doGet(
				GET_INFO_VIRTUALCHANNEL, requestParameters, intent
						.getLastModified());

		// The status code is stored before the body is checked, so run() can see a 304 and skip
		// the cache, database and listener.
		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatVirtualChannel(intent, result.message,
					result.lastModified);
		} else {
			// On a non-200 status the list is nulled, and run() then hands that null list to the
			// cache and the database (except for 304).
			intent.setResultList(null);
		}
	}

	private void requestVirtualProgram(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		HttpResult result = mHttpConn.doGet(
				GET_INFO_VIRTUALPROGRAM, requestParameters,
				intent.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatVirtualProgram(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestLiveChannel(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		HttpResult result = mHttpConn.doGet(
				GET_INFO_LIVECHANNEL, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatLiveChannel(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestStartupList(RequestIntent intent) {

		// This URL has no slots, so only the last-modified value is passed.
		HttpResult result = mHttpConn.doGet(GET_LIST_STARTUP, intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatStartupList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}
	
	private void requestCollectionList(RequestIntent intent) {

		HttpResult result = mHttpConn.doGet(GET_LIST_COLLECTION, intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatCollectionList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}
	
	private void requestMainFrontPage(RequestIntent intent) {

		HttpResult result = mHttpConn.doGet(GET_LIST_RECOMMEND_FRONTPAGE_MAIN,
				intent.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			// The front-page main list is formatted by the same method as the per-category main
			// list; only the URL differs.
			MediaFormatter.formatMainRecommendList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestBannerFrontPage(RequestIntent intent) {

		HttpResult result = mHttpConn.doGet(
				GET_LIST_RECOMMEND_FRONTPAGE_BANNER, intent.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			// The same sharing applies to banners: front page and category banners both go through
			// formatBannerRecommendList.
			MediaFormatter.formatBannerRecommendList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}
	
	private void requestBannerRecommendList(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_RECOMMEND_CATEGORY_BANNER, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatBannerRecommendList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestMainRecommendList(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_RECOMMEND_CATEGORY_MAIN, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatMainRecommendList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestLCBillboard(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(
				GET_LIST_BILLBOARD_LIVECHANNEL, intent.getLastModified());	
		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatLCBillboard(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestVPBillboard(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(GET_LIST_BILLBOARD_VIRTUALPROGRAM,
				intent.getLastModified());
		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatVPBillboard(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestCategoriesRootList(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(GET_LIST_CATEGORY_ROOT, intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			// The root and per-category category lists share one formatter; only the URL, and
			// whether an id slot is filled, differ.
			MediaFormatter.formatCategoryList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestCategoriesList(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId() };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_CATEGORY_CATEGORY, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatCategoryList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestVirtualChannelList(RequestIntent intent) {
		// Page numbers become strings by concatenation with "", e.g. page 3 and size 20 give "3"
		// and "20", in the order the URL slots expect.
		String[] requestParameters = new String[] { intent.getId(),
				intent.getOrder(), intent.getCurrentPage() + "",
				intent.getPagesize() + "" };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_VIRTUALCHANNEL, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatVirtualChannelList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestLiveChannelList(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId(),
				intent.getCurrentPage() + "", intent.getPagesize() + "" };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_LIVECHANNEL, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatLiveChannelList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestVirtualProgramList(RequestIntent intent) {
		String[] requestParameters = new String[] { intent.getId(),
				intent.getCurrentPage() + "", intent.getPagesize() + "" };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_VIRTUALPROGRAM, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatVirtualProgramList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestActivityList(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(GET_LIST_ACTIVITY, intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatActivityList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestLiveProgramList(RequestIntent intent) {
		// The day string is passed as the intent holds it; its format is whatever getDay returns.
		String[] requestParameters = new String[] { intent.getId(),
				intent.getDay() };

		HttpResult result = mHttpConn.doGet(
				GET_LIST_LIVEPROGRAM, requestParameters, intent
						.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatLiveProgramList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestMediacenterList(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(GET_LIST_MEDIACENTER, intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatMediacenterList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}
	
	private void requestListenguidList(RequestIntent intent) {
		// The slot gets today's Calendar.DAY_OF_WEEK in the device's default time zone, 1 for
		// Sunday to 7 for Saturday; e.g. on a Wednesday it gets "4", so the guide changes with the
		// local day.
		String[] requestParameters = new String[] {Calendar.getInstance().get(Calendar.DAY_OF_WEEK)+""};
		HttpResult result = mHttpConn.doGet(GET_LIST_LISTENGUID, requestParameters,intent
				.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatListenguidList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	private void requestRingtoneList(RequestIntent intent) {
		HttpResult result = mHttpConn.doGet(GET_LIST_RINGTONE, intent.getLastModified());

		intent.setResultCode(result.statusCode);
		if (result.statusCode == HttpURLConnection.HTTP_OK) {
			MediaFormatter.formatRingtoneList(intent, result.message,
					result.lastModified);
		} else {
			intent.setResultList(null);
		}
	}

	/**
	 * One runnable per request. mList carries the intent's result list from the cache write
	 * through the listener post to the database write.
	 */
	class NetRequestRunnable implements Runnable {

		private RequestIntent mIntent;
		private ArrayList<BaseInfo> mList;

		public NetRequestRunnable(RequestIntent intent) {

			mIntent = intent;

		}

		@Override
		public void run() {
			// Identity type 2 fetches a single item, and 3 and 4 fetch a list. Any other value
			// fetches nothing, so the result code checked below is whatever the intent already
			// held.
			switch (mIntent.getIdentityType()) {
			case 2:
				requestBaseInfo(mIntent);
				break;
			case 3:
			case 4:
				requestBaseInfoList(mIntent);
				break;
			}
			Log.e(TAG,"mIntent");
			if (mIntent.getResultCode() != HttpURLConnection.HTTP_NOT_MODIFIED) {
				mList = mIntent.getResultList();
				// The cache is filled before the listener is told, so a listener that reads the
				// cache on callback sees the new list.
				mCache.putBaseInfoList(mList);
				response();
				
				// The database write comes after the message is posted, so the notification is not
				// held up by it; it runs on this pool thread.
				mDatabase.putBaseInfoList(mList);

			}
		}

		private void response() {

			// Without a listener nothing is posted, but the cache and the database are still
			// updated by run().
			if (mIntent.getListener() != null) {
				Log.e(TAG,"response");
				// The result code travels in msg.what and the listener in msg.obj; the handler
				// unpacks both on the main thread.
				Message msg = mMainHandler.obtainMessage(mIntent.getResultCode(),
						mIntent.getListener());
				mMainHandler.sendMessage(msg);
			}

		}
	}

	class ResponseMainHandler extends Handler {

		public ResponseMainHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the listener that response() put there; the listener gets only the status
			// code and must read any data from the intent or the cache.
			OnMediaResponseListener listener = (OnMediaResponseListener) msg.obj;
			listener.onMediaResponse(msg.what);
		}
	}

}
