package fm.qingting.framework.media.center;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.entity.MediaCenterInfo;

import java.util.List;

/**
 * The media hosts that play and download paths are appended to, taken from the server's media
 * center list: the entry at location "live" serves live channels, the one at "virtual" virtual
 * channels.
 */
public class MediaCenter {
	public static final String LOCATION_LIVE = "live";
	public static final String LOCATION_VIRTUAL = "virtual";

	private static MediaCenter mInstance;

	private MediaCenterInfo mLive;
	private MediaCenterInfo mVirtual;

	public static MediaCenter getInstance() {
		if (mInstance == null) {
			mInstance = new MediaCenter();
		}
		return mInstance;
	}

	private MediaCenter() {
	}

	/**
	 * Null entries and other types are skipped; a list without one of the locations keeps the
	 * hosts held for it.
	 */
	public void setMediaCenterList(List<? extends BaseInfo> list) {
		if (list == null) {
			return;
		}
		for (BaseInfo info : list) {
			if (info instanceof MediaCenterInfo) {
				MediaCenterInfo center = (MediaCenterInfo) info;
				if (LOCATION_LIVE.equals(center.getLocation())) {
					mLive = center;
				} else if (LOCATION_VIRTUAL.equals(center.getLocation())) {
					mVirtual = center;
				}
			}
		}
	}

	public String getLiveHlsIp() {
		return mLive == null ? "" : "http://" + mLive.getHlsDomainIp();
	}

	public String getLiveDownloadIp() {
		return mLive == null ? "" : "http://" + mLive.getDownloadDomainIp();
	}

	public String getVirtualHlsIp() {
		return mVirtual == null ? "" : "http://" + mVirtual.getHlsDomainIp();
	}

	public String getVirtualDownloadIp() {
		return mVirtual == null ? "" : "http://" + mVirtual.getDownloadDomainIp();
	}
}
