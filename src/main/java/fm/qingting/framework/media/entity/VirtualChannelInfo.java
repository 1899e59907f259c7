/*
 * Extends the channel entity with an outline, source, subtype, latest program name and a live
 * flag, and fills them from a JSON object. It also builds "+"-joined identity strings that place
 * the channel inside a category list. fromJson runs the superclass parse first and then reads its
 * own keys with getInt and getString, so any missing key throws JSONException; "latest" is the
 * only key it checks for first. The string setters map null to "", and the latest program name
 * also has bracketed sections removed.
 */
package fm.qingting.framework.media.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualChannelInfo extends ChannelInfo {
	private static final long serialVersionUID = 1L;

	private String mOutline;
	private String mSource;
	private String mSubType;
	private String mLastestProgramName;
	private boolean mIsLiveChannel;

	public String getOutline() {
		return mOutline;
	}

	public void setOutline(String outline) {
		mOutline = outline == null ? "" : outline;
	}

	public String getSource() {
		return mSource;
	}

	public void setSource(String source) {
		mSource = source == null ? "" : source;
	}

	public String getSubType() {
		return mSubType;
	}

	public void setSubType(String subType) {
		mSubType = subType == null ? ""
				: subType;
	}

	public String getLatestProgramName() {
		return mLastestProgramName;
	}

	public void setLatestProgramName(String latestProgramName) {
		// Null is mapped to "" before filtering, because the StringBuffer constructor in filter
		// throws on null.
		mLastestProgramName = filter(latestProgramName == null? "" :latestProgramName );
	}

	// removes the first 【...】 and 《...》 sections from the name
	private String filter(String name){
		// Only the first 【 and the first 】 are checked, and a pair is removed only when the open
		// mark comes first. For example, "【新】节目《书》" becomes "节目《书》" here and "节目" after the second
		// pass.
		StringBuffer sb = new StringBuffer(name);
		int openIndex = sb.indexOf("【");
		int closeIndex = sb.indexOf("】");
		if(openIndex >= 0 && openIndex < closeIndex){
			// The end index closeIndex+1 makes the delete include the closing mark itself.
			sb.delete(openIndex, closeIndex+1);
		}
		// The indexes are looked up again because the first delete shifted every later character.
		openIndex = sb.indexOf("《");
		closeIndex = sb.indexOf("》");
		if(openIndex >= 0 && openIndex < closeIndex){
			sb.delete(openIndex, closeIndex+1);
		}
		return sb.toString();
	}
	
	public boolean isLiveChannel() {
		return mIsLiveChannel;
	}

	public void setIsLiveChannel(boolean isLiveChannel) {
		mIsLiveChannel = isLiveChannel;
	}

	/**
	 * VirtualProgram同列表不同内容判断标识，
	 * "Category+CategoryId"
	 */
	public String getCategoryIdentity() {
		return new StringBuilder().append("Category").append("+")
				.append(getCategoryId()).toString();
	}
	
	/**
	 * VirtualChannel同列表不同项目的判断标识 
	 * "Category+CategoryId+Category"
	 */
	public String getCategoryListIdentity() {
		// Appends a third part to the category identity, e.g. category id 5 gives
		// "Category+5+Category".
		return new StringBuilder().append(getCategoryIdentity()).append("+")
				.append("Category").toString();
	}
	
	public String getDimensionListIdentity() {
		// The dimension list identity is the inherited uplevel list identity; the dimension id set
		// in fromJson is not part of it.
		return getUplevelListIdentity();
	}
	
	public String getNavigationImage() {
		// Builds a name, not a URL; e.g. id 12 gives "virtualchannel_navigation_12".
		return new StringBuilder("virtualchannel_navigation_").append(getId()).toString();
	}
	
	@Override
	public String getType() {
		return "VirtualChannel";
	}

	@Override
	public String getUplevelType() {
		return "Category";
	}

	@Override
	public String getItemType() {
		return "VirtualProgram";
	}

	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		// The parent parse runs first, so the fields set below override anything it set with the
		// same setters.
		super.fromJson(jsonObject);
		// The JSON "parentid" becomes the uplevel id, which the inherited uplevel identity strings
		// are built from.
		setUplevelId(jsonObject.getInt("parentid"));
		setCategoryId(jsonObject.getInt("catid"));
		setDimensionId(jsonObject.getInt("dimensionid"));
		setDisplayAvatarUrl(jsonObject.getString("thumb"));
		setAvatarUrl(jsonObject.getString("cover"));
		setSubType(jsonObject.getString("subtype"));
		setOutline(jsonObject.getString("outline"));
		setDescription(jsonObject.getString("desc"));
		// When "latest" is absent, setLatestProgramName is not called and the name stays null
		// instead of "".
		if(jsonObject.has("latest")){
			setLatestProgramName(jsonObject.getJSONObject("latest").getString("name"));
		}
	}
}
