/*
 * Abstract base for channel entities. It holds avatar, display, description, audience,
 * redirection, shared path, and category and dimension ids, while subclasses supply getItemType,
 * which names the kind of child list. getListIdentity joins the identity and that item type, and
 * the download list uses a fixed "+DownloadProgram" suffix instead. fromJson adds update time,
 * audience, description and cover to what BaseInfo parses. Instances expire a day after
 * construction.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.ContentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelInfo extends BaseInfo implements ContentInfo {
	private final static String TAG = "ChannelInfo";
	private static final long serialVersionUID = 1L;

	/**
	 * Avatar and display fields start as "" and their setters turn null into "", so they always
	 * read as non-null.
	 */
	private String mAvatarUrl = "";
	private String mDisplayAvatarUrl = "";
	private String mDisplayName = "";
	
	private String mDescription;
	private int mAudience;
	private int mRedirection;
	private String mSharedPath;
	private int mCategoryId;
	private int mDimensionId;

	public ChannelInfo() {
		mExpiredTime = System.currentTimeMillis()+24*60*60*1000;
	}
	
	public String getDownloadListIdentity() {
		return getIdentity() + "+DownloadProgram";
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String url) {
		this.mAvatarUrl = (url==null) ? "" : url;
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

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = (description == null) ? "" : description;
	}

	public int getAudience() {
		return mAudience;
	}

	public void setAudience(int audience) {
		this.mAudience = audience;
	}

	@Override
	public int getRedirection() {
		return mRedirection;
	}

	public void setRedirection(int redirection) {
		this.mRedirection = redirection;
	}

	public String getSharedPath() {
		return mSharedPath;
	}

	public void setSharedPath(String sharedPath) {
		this.mSharedPath = sharedPath==null ? "" : sharedPath;
	}

	public String getListIdentity() {
		StringBuilder stringBuilder = new StringBuilder();
		// For a subclass whose item type is "LiveProgram", this yields the identity +
		// "+LiveProgram".
		stringBuilder.append(getIdentity()).append("+").append(getItemType());
		return stringBuilder.toString();
	}

	@Override
	public int getCategoryId() {
		return this.mCategoryId;
	}

	public void setCategoryId(int categoryId) {
		this.mCategoryId = categoryId;
	}

	@Override
	public int getDimensionId() {
		return this.mDimensionId;
	}

	public void setDimensionId(int dimensionId) {
		this.mDimensionId = dimensionId;
	}
	
	public abstract String getItemType();
	
	/**
	 * Both overrides only delegate to BaseInfo, so their behavior is that of the superclass.
	 */
	@Override
	public String getUplevelIdentity() {
		return super.getUplevelIdentity();
	}
	
	@Override
	public String getUplevelListIdentity() {
		return super.getUplevelListIdentity();
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		// updatetime comes in seconds and is stored as milliseconds; any missing key throws
		// JSONException after super.fromJson has already applied its fields.
		setUpdateTime(1000l*json.getLong("updatetime"));
		setAudience(json.getInt("audience"));
		setDescription(json.getString("desc"));
		setAvatarUrl(json.getString("cover"));
	}
}
