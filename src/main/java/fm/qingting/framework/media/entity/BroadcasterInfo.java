/*
 * Entity for a broadcaster whose upper level is a LiveProgram. fromJson fills id, name, title,
 * avatar and the owning radio, while vid and vname are set only through their setters.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcasterInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mTitle;
	private String mAvatarUrl;
	private String mBelongRadio;
	private String mVid;
	private String mVname;
	
	@Override
	public String getType() {
		return "Broadcaster";
	}

	@Override
	public String getUplevelType() {
		return "LiveProgram";
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Unlike the other setters, this one stores a null title as null.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = (avatarUrl == null) ? "" : avatarUrl;
	}

	public String getBelongRadio() {
		return mBelongRadio;
	}

	public void setBelongRadio(String belongRadio) {
		this.mBelongRadio = (belongRadio == null) ? "" : belongRadio;
	}


	public String getVname() {
		// A value that was never set is turned into "" on first read, so callers get no null even
		// when fromJson, which does not touch vname or vid, was the only initializer.
		if(mVname==null)
			mVname = "";
		return mVname;
	}

	public void setVname(String name) {
		this.mVname = (name == null) ? "" : name;
	}

	public String getVid() {
		if(mVid==null)
			mVid = "";
		return mVid;
	}

	public void setVid(String vid) {
		this.mVid = (vid == null) ? "" : vid;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		setId(json.getInt("id"));
		setName(json.getString("name"));
		setTitle(json.getString("title"));
		setAvatarUrl(json.getString("avatar"));
		setBelongRadio(json.getString("belongsRadio"));
	}
}
