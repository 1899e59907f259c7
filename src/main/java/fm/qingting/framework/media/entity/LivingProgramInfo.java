/*
 * Holds a program that is currently airing on a live channel as a listing entry. It carries
 * identity strings, a thumbnail and start and end clock times, but its play, download and share
 * addresses are empty or null.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.util.TimeHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingProgramInfo extends ProgramInfo {

	private static final long serialVersionUID = 1L;

	private String mAvatarUrl;

	/**
	 * Joins the type and the id with "+", so id 42 gives "LivingProgram+42". The uplevel variant
	 * does the same with the channel type and the uplevel id, as in "LiveChannel+7".
	 */
	public String getSourceIdentity() {
		return new StringBuilder().append(getType()).append("+").append(getId()).toString();
	}

	public String getSourceUplevelIdentity() {
		return new StringBuilder().append(getUplevelType()).append("+").append(getUplevelId()).toString();
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String url) {
		mAvatarUrl = url == null ? "" : url;
	}

	@Override
	public String getType() {
		return "LivingProgram";
	}

	@Override
	public String getUplevelType() {
		return "LiveChannel";
	}

	/**
	 * Returns an empty string, not the NO_PLAY_URL marker that LiveProgramInfo uses.
	 */
	@Override
	public String getPlayUrl() {
		return "";
	}

	@Override
	public String getDownloadUrl() {
		return "";
	}

	@Override
	public String getSharePath() {
		return null;
	}

	@Override
	public String getShareUrl() {
		return null;
	}

	@Override
	public String getPlayPath() {
		return "";
	}

	/**
	 * A parse failure is printed and thrown on. Duration is left unset, so getDuration derives it
	 * from these times.
	 */
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		try {
			setId(json.getInt("pid"));
			setName(json.getString("name"));
			setUpdateTime(json.getLong("updatetime") * 1000);
			setUplevelId(json.getInt("cid"));
			setAvatarUrl(json.getString("thumb"));

			// Both times are parsed from strings by TimeHelper, and getDuration later subtracts
			// one from the other.
			setStartTime(TimeHelper.getClockTime(json.getString("starttime")));
			setEndTime(TimeHelper.getClockTime(json.getString("endtime")));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
