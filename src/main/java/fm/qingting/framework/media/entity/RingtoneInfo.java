/*
 * Describes a ringtone clip with its author, radio name, avatar, duration and media paths, and it
 * never expires. fromJson reads the id, text and duration from the top level, the author details
 * from "user", and the download and HLS paths from "mediainfo". getPlayingUrl puts MediaCenter's
 * virtual HLS host in front of the HLS path.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.center.MediaCenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String mAuthorName = "";
	private String mRadioName = "";
	private String mAvatarUrl;
	private String mPlayingPath;
	private String mDownloadPath;
	private int mDuration;

	public RingtoneInfo() {
		// An expiry of Long.MAX_VALUE means entries never reach their expiry time.
		mExpiredTime = Long.MAX_VALUE;
	}

	public String getAuthorName() {
		return mAuthorName;
	}

	public void setAuthorName(String name) {
		mAuthorName = name == null ? "" : name;
	}

	public String getRadioName() {
		return mRadioName;
	}

	public void setRadioName(String name) {
		mRadioName = name == null ? "" : name;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String url) {
		mAvatarUrl = url == null ? "" : url;
	}

	public String getPlayingPath() {
		return mPlayingPath;
	}

	public String getPlayingUrl() {
		return new StringBuilder().append(MediaCenter.getInstance().getVirtualHlsIp()).append(getPlayingPath()).toString();
	}

	public void setPlayingPath(String path) {
		mPlayingPath = path == null ? "" : path;
	}

	public String getDownloadPath() {
		return mDownloadPath;
	}

	public void setDownloadPath(String path) {
		mDownloadPath = path == null ? "" : path;
	}

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	/**
	 * Uses the same 3000-per-second estimate as the program download size, so a duration of 30
	 * gives 90,000. The product is computed in int and only then widened to long, so very large
	 * durations overflow before the conversion.
	 */
	public long getFileSize() {
		return getDuration() * 24 * 125;
	}

	@Override
	public String getType() {
		return "Ringtone";
	}

	@Override
	public String getUplevelType() {
		return "";
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		setId(json.getInt("ringtoneid"));
		setName(json.getString("desc"));
		// updatetime is stored as read, without the ×1000 scaling that the program classes apply.
		setUpdateTime(json.getLong("updatetime"));
		setDuration(json.getInt("duration"));

		JSONObject jsonInfo = json.getJSONObject("user");
		setAuthorName(jsonInfo.getString("name"));
		setAvatarUrl(jsonInfo.getString("avatar"));
		setRadioName(jsonInfo.getString("belongsRadio"));

		jsonInfo = json.getJSONObject("mediainfo");
		setDownloadPath(jsonInfo.getString("download"));
		// The transcode object must hold an hls string; a missing key at any level throws
		// JSONException.
		setPlayingPath(jsonInfo.getJSONObject("transcode").getString("hls"));
	}
}
