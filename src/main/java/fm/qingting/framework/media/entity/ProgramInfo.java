/*
 * Base class for program entries, holding the fields the program subclasses share: schedule times,
 * duration, broadcasters, display fields and download bookkeeping. Duration and the download file
 * size are computed lazily when unset and then cached. The download state is fetched from
 * DownloadManager on first request. Subclasses supply the play, download and share addresses.
 * fromJson parses the base fields, scales updatetime, reads an optional duration and builds the
 * broadcaster list.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;
import fm.qingting.framework.media.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProgramInfo extends BaseInfo implements ContentInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned by LiveProgramInfo.getPlayPath when no stream applies.
	 */
	public static final String NO_PLAY_URL = "NoPlayUrl";

	/**
	 * Start and end times; getDuration falls back to their difference when no duration was given.
	 */
	private int mStartTime;
	private int mEndTime;
	private int mDuration;
	private int mCategoryId;
	private int mDimensionId;

	private String mDisplayAvatarUrl;
	private String mDisplayName;
	private int mRedireciton;
	private String mSharedPath;
	protected ArrayList<BroadcasterInfo> mBroadcasters;
	private String mDownloadPath;

	private int mDownloadFileSize;
	private String mDownloadFileName;
	private DownloadManager.DownloadState mDownloadState;

	private int mDownloadProgress;

	public ProgramInfo() {
		super();
		// one day
		mExpiredTime = System.currentTimeMillis() + 86400000;
		mRedireciton = 0;
		mDownloadFileSize = 0;
	}

	/**
	 * Zero means unset, so the first call derives end minus start and caches it; for example,
	 * start 3600 and end 7200 give 3600. Times set after a non-zero value is cached do not change
	 * it. A difference of zero is recomputed on every call.
	 */
	public int getDuration() {
		if (mDuration == 0) {
			mDuration = mEndTime - mStartTime;
		}
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public int getStartTime() {
		return mStartTime;
	}

	public void setStartTime(int startTime) {
		mStartTime = startTime;
	}

	public int getEndTime() {
		return mEndTime;
	}

	public void setEndTime(int time) {
		mEndTime = time;
	}

	@Override
	public int getRedirection() {
		return mRedireciton;
	}

	public void setRedirection(int redirection) {
		mRedireciton = redirection;
	}

	public ArrayList<BroadcasterInfo> getBroadcasters() {
		return mBroadcasters;
	}

	public void setBroadcasters(ArrayList<BroadcasterInfo> broadcasters) {
		mBroadcasters = broadcasters;
	}

	public abstract String getPlayPath();

	public abstract String getPlayUrl();

	public abstract String getDownloadUrl();

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String path) {
		mDownloadPath = path == null ? "" : path;
	}

	/**
	 * If no state is held yet, DownloadManager.attachDownloadState is asked for one. The field is
	 * then returned as it stands after that call.
	 */
	public DownloadManager.DownloadState getDownloadState() {
		if (mDownloadState == null) {
			DownloadManager.getInstance().attachDownloadState(this);
		}
		return mDownloadState;
	}

	public void setDownloadState(DownloadManager.DownloadState state) {
		mDownloadState = state;
	}

	/**
	 * List key for downloaded programs under the parent: uplevel identity "P" gives
	 * "P+DownloadProgram".
	 */
	public String getDownloadUplevelListIdentity() {
		return new StringBuilder().append(getUplevelIdentity()).append("+").append("DownloadProgram").toString();
	}

	/**
	 * Recomputes the name on every call and stores only the last segment in mDownloadFileName, but
	 * returns the full path under DOWNLOAD_DIRECTORY. For "a/b/c.mp3" the result is the directory,
	 * the platform separator and "c.mp3". A trailing slash, as in "a/b/", yields "b", because
	 * split drops trailing empty strings. An unset or empty path gives the fixed fallback name.
	 */
	public String getDownloadFileName() {

		// file name is the last segment of the download path
		if (mDownloadPath != null && !mDownloadPath.isEmpty()) {
			String[] segments = mDownloadPath.split("/");
			mDownloadFileName = segments[segments.length - 1];
		} else {
			mDownloadFileName = "unkonow";
		}

		return new StringBuilder().append(DownloadManager.DOWNLOAD_DIRECTORY).append(File.separator).append(mDownloadFileName).toString();

	}

	/**
	 * Cached once non-zero; a zero duration leaves the size at zero and recalculates it on each
	 * call. A duration of 600 gives 600 × 3000 = 1,800,000. The product is an int, so durations
	 * above about 715,000 overflow.
	 */
	public int getDownloadFileSize() {
		// estimate: 3000 bytes per second of duration
		if (mDownloadFileSize == 0) {
			mDownloadFileSize = getDuration() * 24 * 125;
		}
		return mDownloadFileSize;

	}

	public void setDownloadFileSize(int size) {
		mDownloadFileSize = size;
	}

	public int getDownloadProgress() {
		return mDownloadProgress;
	}

	public void setDownloadProgress(int progress) {
		mDownloadProgress = progress;
	}

	@Override
	public String getDisplayAvatarUrl() {
		return mDisplayAvatarUrl;
	}

	public void setDisplayAvatarUrl(String avatarUrl) {
		mDisplayAvatarUrl = avatarUrl == null ? "" : avatarUrl;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String name) {
		mDisplayName = name == null ? "" : name;
	}

	@Override
	public int getCategoryId() {
		return mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		mCategoryId = categoryId;
	}

	@Override
	public int getDimensionId() {
		return mDimensionId;
	}

	public void setDimensionId(int dimensionid) {
		mDimensionId = dimensionid;
	}

	public abstract String getSharePath();

	public abstract String getShareUrl();

	/**
	 * updatetime overrides whatever the superclass parsed, multiplied by 1000. Duration is read
	 * only when present; otherwise getDuration derives it.
	 */
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		setUpdateTime(json.getLong("updatetime") * 1000);

		if (json.has("duration")) {
			setDuration(json.getInt("duration"));
		}

		// mediainfo must be present, or JSONException is thrown here.
		JSONObject jsonInfo = json.getJSONObject("mediainfo");
		// 不需要任何解析。

		if (json.has("broadcasters")) {
			JSONArray jsonArray = json.getJSONArray("broadcasters");
			// An empty broadcasters array leaves any existing list untouched. A non-empty one
			// replaces it with freshly parsed BroadcasterInfo entries in array order.
			if (jsonArray == null || jsonArray.length() == 0) {
				return;
			}

			mBroadcasters = new ArrayList<BroadcasterInfo>();
			for (int i = 0; i < jsonArray.length(); ++i) {
				jsonInfo = jsonArray.getJSONObject(i);
				BroadcasterInfo broadcaster = new BroadcasterInfo();
				broadcaster.fromJson(jsonInfo);
				mBroadcasters.add(broadcaster);
			}
		}
	}
}
