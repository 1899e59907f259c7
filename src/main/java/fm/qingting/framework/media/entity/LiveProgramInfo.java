/*
 * Represents one scheduled program on a live channel, tied to a weekday and to start and end clock
 * times, and chooses which stream to play from the current day and time. getPlayPath compares the
 * stored weekday and times with the Calendar weekday and TimeHelper's clock. getPlayUrl and
 * getDownloadUrl then put a MediaCenter host in front of the path and append the device id. As a
 * TimerInterface it reports its start time as the clock time, and the distance to that start as
 * the timer time. fromJson fills the id, the timing and the three media paths.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.TimerInterface;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.media.center.MediaCenter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveProgramInfo extends ProgramInfo implements TimerInterface {
	private static final long serialVersionUID = 1L;

	private int mUniqId;
	private String mChannelName;
	/**
	 * Compared directly with Calendar.DAY_OF_WEEK, so it must use the same numbering, from Sunday
	 * as 1 to Saturday as 7.
	 */
	private int mDayOfWeek;
	private String mAvatarUrl;
	private String mReplayPath;
	private String mLivePlayPath;

	public int getUniqId() {
		return mUniqId;
	}

	public void setUniqId(int uniqId) {
		mUniqId = uniqId;
	}

	public String getChannelName() {
		return mChannelName;
	}

	public void setChannelName(String name) {
		mChannelName = name == null ? "" : name;
	}

	public int getDayOfWeek() {
		return mDayOfWeek;
	}

	public void setDayOfWeek(int day) {
		mDayOfWeek = day;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String url) {
		mAvatarUrl = url == null ? "" : url;
	}

	public String getReplayPath() {
		return mReplayPath;
	}

	public void setReplayPath(String path) {
		mReplayPath = path == null ? "" : path;
	}

	public String getLivePlayPath() {
		return mLivePlayPath;
	}

	public void setLivePlayPath(String path) {
		mLivePlayPath = path == null ? "" : path;
	}

	/**
	 * Builds the list key for this program's broadcasters by appending "+Broadcaster" to the
	 * identity, so identity "X" gives "X+Broadcaster".
	 */
	public String getListIdentityOfBroadcaster() {
		return new StringBuilder().append(getIdentity()).append("+").append("Broadcaster").toString();
	}

	@Override
	public String getType() {
		return "LiveProgram";
	}

	@Override
	public String getUplevelType() {
		return "LiveChannel";
	}

	@Override
	public int getClockTime() {
		return getStartTime();
	}

	/**
	 * Positive while the start time is still ahead of TimeHelper's current clock time, zero at the
	 * start, and negative once the program has begun.
	 */
	@Override
	public int getTimerTime() {
		return getClockTime() - TimeHelper.getClockTime();
	}

	/**
	 * Always reports the program as today's, whatever mDayOfWeek holds.
	 */
	@Override
	public boolean today() {
		return true;
	}

	@Override
	public String getPlayPath() {
		// The weekday decides first and the clock time only on the same day. An earlier weekday,
		// or a same-day time before the start, gives the replay path. A time from start to end
		// inclusive gives the live path. A later weekday, or a time past the end, gives
		// NO_PLAY_URL. For example, with mDayOfWeek 2 on a day when Calendar reports 4, the replay
		// path is returned.
		String playPath = NO_PLAY_URL;

		Calendar c = Calendar.getInstance();
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

		if (mDayOfWeek < dayOfWeek) {
			playPath = mReplayPath;
		} else if (mDayOfWeek == dayOfWeek) {

			int currentTime = TimeHelper.getClockTime();
			if (currentTime < getStartTime()) {
				playPath = mReplayPath;
			} else if (currentTime > getEndTime()) {
				playPath = NO_PLAY_URL;
			} else {
				playPath = mLivePlayPath;
			}

		} else {
			playPath = NO_PLAY_URL;
		}

		return playPath;
	}

	/**
	 * When getPlayPath returns NO_PLAY_URL, that marker is joined into the URL like any other
	 * path.
	 */
	@Override
	public String getPlayUrl() {
		return new StringBuilder().append(MediaCenter.getInstance().getLiveHlsIp()).append(getPlayPath()).append("?deviceid=").append(MyApplication
				.getInstance().getDeviceId_2()).toString();
	}

	@Override
	public String getDownloadUrl() {
		return new StringBuilder().append(MediaCenter.getInstance().getLiveDownloadIp()).append(getDownloadPath()).append("?deviceid=").append(MyApplication
				.getInstance().getDeviceId_2()).toString();
	}

	@Override
	public String getSharePath() {
		return null;
	}

	@Override
	public String getShareUrl() {
		return null;
	}

	/**
	 * Does not call ProgramInfo.fromJson, so broadcasters are not parsed here. updatetime is
	 * multiplied by 1000 before it is stored.
	 */
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		setId(json.getInt("id"));
		setName(json.getString("name"));
		setUpdateTime(json.getLong("updatetime") * 1000);
		setUniqId(json.getInt("uniqId"));
		setDuration(json.getInt("duration"));
		// No start time is read from the JSON, so this uses whatever start time was set before
		// parsing; with none set, the end time equals the duration.
		setEndTime(getStartTime() + getDuration());

		// mediainfo is optional, and without it the three paths keep their previous values. When
		// it is present, replay and transcode objects holding hls strings are required, or
		// JSONException is thrown.
		if (json.has("mediainfo")) {
			JSONObject jsonInfo = json.getJSONObject("mediainfo");
			setDownloadPath(jsonInfo.getString("download"));
			setReplayPath(jsonInfo.getJSONObject("replay").getString("hls"));
			setLivePlayPath(jsonInfo.getJSONObject("transcode").getString("hls"));
		}
	}
}
