/*
 * Live radio channel entity that turns stored HLS paths into playable URLs and keys its program
 * lists per weekday. fromJson parses everything itself without calling the parent parser. In the
 * JSON, frequency, letter and pic are optional, while the mediainfo transcode and replay paths are
 * required. Category and dimension ids both come from the parent id, so setCategoryId and
 * setDimensionId have no effect on what this class reports.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.center.MediaCenter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelInfo extends ChannelInfo {
	private static final long serialVersionUID = 1L;
	private String mFreq;
	private String mLetters;
	private String mVtag;
	private String mLivePlayPath;
	private String mReplayPath;

	@Override
	public int getCategoryId() {
		return getUplevelId();
	}

	@Override
	public int getDimensionId() {
		return getUplevelId();
	}

	@Override
	public String getType() {
		return "LiveChannel";
	}

	public String getUplevelType() {
		return "Category";
	}

	public String getFrequency() {
		return mFreq;
	}

	public void setFrequency(String freq) {
		this.mFreq = (freq == null) ? "" : freq;
	}

	public String getLetters() {
		return mLetters;
	}

	public void setLetters(String letters) {
		this.mLetters = (letters == null) ? "" : letters;
	}

	public String getVtag() {
		return mVtag;
	}

	public void setVtag(String vtag) {
		this.mVtag = (vtag == null) ? "" : vtag;
	}

	public String getLivePlayPath() {
		return mLivePlayPath;
	}

	public void setLivePlayPath(String path) {
		this.mLivePlayPath = (path == null) ? "" : path;
	}
	
	public String getLivePlayUrl() {
		StringBuilder builder = new StringBuilder();
		String liveHlsIp = MediaCenter.getInstance().getLiveHlsIp();
		// The URL is rebuilt on each call from MediaCenter's current live HLS host, the path and
		// the device id, so a changed host is picked up without re-parsing.
		builder.append(liveHlsIp).append(getLivePlayPath()).append("?deviceid=").append(MyApplication.getInstance().getDeviceId_2());
		return builder.toString();
	}

	public String getReplayPath() {
		return mReplayPath;
	}

	public void setReplayPath(String path) {
		this.mReplayPath = (path == null) ? "" : path;
	}
	
	public String getReplayUrl() {
		StringBuilder builder = new StringBuilder();
		String liveHlsIp = MediaCenter.getInstance().getLiveHlsIp();
		builder.append(liveHlsIp).append(getReplayPath()).append("?deviceid=").append(MyApplication.getInstance().getDeviceId_2());
		return builder.toString();
	}

	public String getListIdentityOfDay(int day) {
		StringBuilder builder = new StringBuilder();
		// day is a Calendar DAY_OF_WEEK value; for example, Monday (2) gives the identity +
		// "+LiveProgram+2".
		builder.append(getListIdentity()).append("+").append(day);
		return builder.toString();
	}

	public String getListIdentityOfToday() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return getListIdentityOfDay(day);
	}

	public String getListIdentityOfYesterday() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday (1) minus one gives 0, which wraps to Saturday (7).
		if (day == 0)
			day = Calendar.SATURDAY;
		return getListIdentityOfDay(day);
	}

	public String getListIdentityOfTomorrow() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 1;
		// Saturday (7) plus one gives 8, which wraps to Sunday (1).
		if (day == 8)
			day = Calendar.SUNDAY;
		return getListIdentityOfDay(day);
	}

	@Override
	public String getItemType() {
		return "LiveProgram";
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Does not call ChannelInfo.fromJson, so the cover key is not read; the avatar comes from
		// pic when present.
		setId(json.getInt("id"));
		setName(json.getString("name"));
		setUplevelId(json.getInt("catid"));
		setUpdateTime(1000l * json.getLong("updatetime"));
		setDescription(json.getString("desc"));
		setAudience(json.getInt("audience"));
		if(json.has("frequency")){
			setFrequency(json.getString("frequency"));
		}
		if(json.has("letter")){
			setLetters(json.getString("letter"));
		}
		if(json.has("pic")){
			setAvatarUrl(json.getString("pic"));
		}
		// getJSONObject and getString throw JSONException when mediainfo or its transcode or
		// replay hls entries are missing, leaving the fields set above in place.
		JSONObject jsonInfo = json.getJSONObject("mediainfo");
		setLivePlayPath(jsonInfo.getJSONObject("transcode").getString("hls"));
		setReplayPath(jsonInfo.getJSONObject("replay").getString("hls"));
	}
}
