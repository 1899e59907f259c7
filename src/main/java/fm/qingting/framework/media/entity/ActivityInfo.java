/*
 * Entity for one activity item parsed from JSON. fromJson fills id, name, update time, URLs, info
 * title and images, while redirection and the display name and avatar are set only through their
 * setters. Instances expire a day after creation, and the category and dimension ids are always 0.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityInfo extends BaseInfo implements ContentInfo {
	private static final long serialVersionUID = 1L;
	private String mDescription;
	private String mContentUrl;
	private String mInfoUrl;
	/**
	 * Default shown until setInfoTitle receives a non-empty title.
	 */
	private String mInfoTitle = "暂无活动介绍";
	private String mIconUrl;
	private String mAvatarUrl;
	private int mRedirection;
	
	private String mDisplayAvatarUrl;
	private String mDisplayName;

	public ActivityInfo(){
		// Expiry is 24 hours after construction: 24*60*60*1000 = 86,400,000 ms, which fits in an
		// int.
		mExpiredTime = System.currentTimeMillis() + 24*60*60*1000;
	}
	
	@Override
	public String getType() {
		return "Activity";
	}

	/**
	 * 获取活动上级类型
	 */
	public String getUplevelType() {
		return "Category";
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getContentUrl() {
		return mContentUrl;
	}

	public void setContentUrl(String contentPath) {
		this.mContentUrl = contentPath;
	}

	public String getInfoUrl() {
		return mInfoUrl;
	}

	public void setInfoUrl(String infoPath) {
		this.mInfoUrl = infoPath;
	}

	public String getInfoTitle() {
		return mInfoTitle;
	}

	public void setInfoTitle(String title) {
		// An empty string is ignored, so a blank infoTitle from JSON keeps the default text.
		if(!title.equals(""))
		this.mInfoTitle = title;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.mAvatarUrl = avatarUrl;
	}
	

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		// Each getX throws JSONException when its key is missing, so a partial object stops the
		// parse midway with the earlier fields already set.
		setId(json.getInt("id"));
		setName(json.getString("name"));
		// The feed gives seconds, and multiplying by 1000 as a long gives milliseconds: 1500000000
		// becomes 1500000000000.
		setUpdateTime(1000l*json.getLong("updatetime"));
		setContentUrl(json.getString("contentUrl"));
		setInfoUrl(json.getString("infoUrl"));
		setInfoTitle(json.getString("infoTitle"));
		setIconUrl(json.getString("titleIconUrl"));
		setAvatarUrl(json.getString("thumb"));
		// The parent id is fixed here rather than read from the JSON.
		setUplevelId(100002);
	}

	@Override
	public int getCategoryId() {
		return 0;
	}

	@Override
	public int getDimensionId() {
		return 0;
	}

	@Override
	public int getRedirection() {
		return mRedirection;
	}

	public void setRedirection(int redirection) {
		this.mRedirection = redirection;
	}

	@Override
	public String getDisplayAvatarUrl() {
		return mDisplayAvatarUrl;
	}

	public void setDisplayAvatarUrl(String url) {
		this.mDisplayAvatarUrl = (url==null) ? "" : url;
	}

	@Override
	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String name) {
		this.mDisplayName = (name==null) ? "" : name;
	}

}
