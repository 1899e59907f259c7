/*
 * A programme built from a server answer whose "mediainfo" gives a download path and an HLS play
 * path. Its play and download URLs join those paths to MediaCenter's virtual hosts and the device
 * id. It has no share path or share URL.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.center.MediaCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A programme of a virtual channel (an album), played and downloaded from MediaCenter's virtual
 * hosts.
 */
public class VirtualProgramInfo extends ProgramInfo {
	private static final long serialVersionUID = 1L;

	private String mPlayPath;

	@Override
	public String getType() {
		return "VirtualProgram";
	}

	@Override
	public String getUplevelType() {
		return "VirtualChannel";
	}

	@Override
	public String getPlayPath() {
		return mPlayPath;
	}

	public void setPlayPath(String path) {
		// A null path is stored as empty, so getPlayUrl never appends "null".
		mPlayPath = path == null ? "" : path;
	}

	@Override
	public String getPlayUrl() {
		// Until MediaCenter holds a virtual entry, its host is the empty string, so the URL is
		// only the path plus the device query.
		return new StringBuilder().append(MediaCenter.getInstance().getVirtualHlsIp()).append(getPlayPath()).append("?deviceid=").append(MyApplication
				.getInstance().getDeviceId_2()).toString();
	}

	@Override
	public String getDownloadUrl() {
		return new StringBuilder().append(MediaCenter.getInstance().getVirtualDownloadIp()).append(getDownloadPath()).append("?deviceid=").append(MyApplication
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

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		JSONObject jsonInfo = json.getJSONObject("mediainfo");
		setDownloadPath(jsonInfo.getString("download"));
		setPlayPath(jsonInfo.getJSONObject("transcode").getString("hls"));
	}
}
