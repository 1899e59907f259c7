/*
 * Describes the media server setup for one location. It holds an outer and an inner HLS streaming
 * domain and a download domain, each with its resolved IP address, plus backup IP lists and test
 * paths. fromJson reads the "hls" and "download" objects and passes each value through the
 * setters. As a result, each domain's IP is resolved by NetHelper when it is stored, and the
 * location's hash code becomes the id. Backup IPs go through the add methods, which create their
 * lists on first use.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.util.NetHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCenterInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String mLocation;

	private String mHlsDomain;
	private String mHlsDomainIp;

	private String mHlsInnerDomain;
	private String mHlsInnerDomainIp;

	private String mHlsTestPath;
	private ArrayList<String> mHlsBackupIps;
	private ArrayList<String> mHlsInnerBackupIps;
	private String mDownloadDomain;
	private String mDownloadDomainIp;
	private ArrayList<String> mDownloadBackupIps;
	private String mDownloadTestPath;

	@Override
	public String getType() {
		return "MediaCenter";
	}

	@Override
	public String getUplevelType() {
		return "Category";
	}

	public String getLocation() {
		return mLocation;
	}

	/**
	 * The id is the location's String hash code, so two infos with the same location get the same
	 * id.
	 */
	public void setLocation(String location) {
		if (location == null) {
			location = "";
		}
		mLocation = location;
		setId(location.hashCode());
	}

	public String getHlsDomain() {
		return mHlsDomain;
	}

	public String getHlsDomainIp() {
		return mHlsDomainIp;
	}

	/**
	 * The IP is looked up again each time the domain is set, so the domain and its IP change
	 * together. There is no separate setter for the IP.
	 */
	public void setHlsDomain(String hlsDomain) {
		if (hlsDomain == null) {
			hlsDomain = "";
		}
		mHlsDomain = hlsDomain;
		mHlsDomainIp = NetHelper.getIpAddress(hlsDomain);
	}

	public String getHlsInnerDomain() {
		return mHlsInnerDomain;
	}

	public String getHlsInnerDomainIp() {
		return mHlsInnerDomainIp;
	}

	public void setHlsInnerDomain(String innerHlsDomain) {
		mHlsInnerDomain = innerHlsDomain == null ? "" : innerHlsDomain;
		mHlsInnerDomainIp = NetHelper.getIpAddress(mHlsInnerDomain);
	}

	public String getHlsTestPath() {
		return mHlsTestPath;
	}

	public ArrayList<String> getHlsBackupIps() {
		return mHlsBackupIps;
	}

	/**
	 * Stores the given list object itself, so later add calls and outside changes to that list
	 * affect each other.
	 */
	public void setHlsBackupIps(ArrayList<String> ips) {
		mHlsBackupIps = ips;
	}

	/**
	 * Null entries are skipped and duplicates are kept. The list is created on the first non-null
	 * add. The inner and download variants below behave the same way.
	 */
	public void addHlsBackupIps(String ip) {
		if (ip == null) {
			return;
		}

		if (mHlsBackupIps == null) {
			mHlsBackupIps = new ArrayList<String>();
		}
		mHlsBackupIps.add(ip);
	}

	public ArrayList<String> getHlsInnerBackupIps() {
		return mHlsInnerBackupIps;
	}

	public void setHlsInnerBackupIps(ArrayList<String> ips) {
		mHlsInnerBackupIps = ips;
	}

	public void addHlsInnerBackupIps(String ip) {
		if (ip == null) {
			return;
		}

		if (mHlsInnerBackupIps == null) {
			mHlsInnerBackupIps = new ArrayList<String>();
		}
		mHlsInnerBackupIps.add(ip);
	}

	public void setHlsTestPath(String hlsTestPath) {
		mHlsTestPath = hlsTestPath == null ? "" : hlsTestPath;
	}

	public String getDownloadDomain() {
		return mDownloadDomain;
	}

	public String getDownloadDomainIp() {
		return mDownloadDomainIp;
	}

	public void setDownloadDomain(String downloadDomain) {
		mDownloadDomain = downloadDomain == null ? "" : downloadDomain;
		mDownloadDomainIp = NetHelper.getIpAddress(mDownloadDomain);
	}

	public ArrayList<String> getDownloadBackupIps() {
		return mDownloadBackupIps;
	}

	public void setDownloadBackupIps(ArrayList<String> ips) {
		mDownloadBackupIps = ips;
	}

	public void addDownloadBackupIps(String ip) {
		if (ip == null) {
			return;
		}

		if (mDownloadBackupIps == null) {
			mDownloadBackupIps = new ArrayList<String>();
		}
		mDownloadBackupIps.add(ip);
	}

	public String getDownloadTestPath() {
		return mDownloadTestPath;
	}

	public void setDownloadTestPath(String downloadTestPath) {
		mDownloadTestPath = downloadTestPath == null ? "" : downloadTestPath;
	}

	/**
	 * Each key read here is required: a missing key throws JSONException, which is rewrapped as an
	 * IllegalArgumentException carrying its message. Values set before the failing key stay set.
	 */
	@Override
	public void fromJson(JSONObject json) {
		try {
			setLocation(json.getString("location"));

			JSONObject jsonInfo = json.getJSONObject("hls");
			setHlsDomain(jsonInfo.getString("sdomain"));
			setHlsInnerDomain(jsonInfo.getString("mdomain"));
			setHlsTestPath(jsonInfo.getString("testpath"));

			// Backup IPs are appended, not replaced, so parsing into an object that already holds
			// IPs adds to them. An array of two entries adds two more.
			JSONArray jsonArray = jsonInfo.getJSONArray("sbackupips");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					addHlsBackupIps(jsonArray.getString(i));
				}
			}

			jsonArray = jsonInfo.getJSONArray("mbackupips");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					addHlsInnerBackupIps(jsonArray.getString(i));
				}
			}

			jsonInfo = json.getJSONObject("download");
			setDownloadDomain(jsonInfo.getString("domain"));
			setDownloadTestPath(jsonInfo.getString("testpath"));

			jsonArray = jsonInfo.getJSONArray("backupips");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); ++i) {
					addDownloadBackupIps(jsonArray.getString(i));
				}
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException("ErrorJson net parser: " + e.getMessage());
		}
	}
}
