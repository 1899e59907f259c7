/*
 * Category entity whose item type decides both its type name and the keys of its derived lists.
 * fromJson reads the common fields through BaseInfo and takes the parent id, or a fixed default
 * when it is absent. It then reads the optional thumb and description, and finally the item type,
 * which setItemType normalizes. The list identities build on each other: the base key is the
 * identity plus the item type, and the main, banner and item lists each append a suffix to it.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;
	private String mAvatarUrl;
	private String mItemType;
	private String mDescription;
	private String mUplevelName;
	
	public CategoryInfo() {
		// Expiry is three days ahead: 3*24*60*60*1000 = 259,200,000 ms, still within int range.
		mExpiredTime = System.currentTimeMillis() + 3*24*60*60*1000;
	}

	@Override
	public String getType() {
		// Requires setItemType to have run first, since mItemType starts out null.
		return (mItemType.equals("RecommendCategory")) ? "RecommendCategory" : "Category";
	}

	/**
	 * 获取栏目上级类型
	 */
	public String getUplevelType() {
		return "Category";
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String thumbUrl) {
		this.mAvatarUrl = (thumbUrl==null) ? "" : thumbUrl;
	}

	public String getItemType() {
		return mItemType;
	}

	public void setItemType(String itemType) {
		if (itemType == null) {
			itemType = "";
		}
		// Renames two feed values, e.g. "Mixed" becomes "VirtualChannel". Under parent 507 every
		// value becomes "RecommendCategory", which also makes getType report that name.
		if (itemType.equals("Mixed")) {
			itemType = "VirtualChannel";
		} else if (itemType.equals("Channel")) {
			itemType = "LiveChannel";
		}
		itemType = (getUplevelId() == 507) ? "RecommendCategory" : itemType;
		this.mItemType = itemType;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description==null ? "" : description;
	}

	public String getUplevelName() {
		return mUplevelName;
	}

	public void setUplevelName(String name) {
		this.mUplevelName = (name == null) ? "" : name;
	}
	
	public String getListIdentity() {
		StringBuilder builder = new StringBuilder();
		builder.append(getIdentity()).append("+").append(this.mItemType);
		return builder.toString();
	}
	
	public String getMainListIdentity() {
		StringBuilder builder = new StringBuilder();
		builder.append(getListIdentity()).append("Main");
		return builder.toString();
	}
	
	public String getBannerListIdentity() {
		StringBuilder builder = new StringBuilder();
		builder.append(getListIdentity()).append("Banner");
		return builder.toString();
	}
	
	public String getItemListIdentity() {
		StringBuilder builder = new StringBuilder();
		builder.append(getListIdentity()).append("Item");
		return builder.toString();
	}

	@Override
	public String getUplevelListIdentity() {
		StringBuilder builder = new StringBuilder();
		// Uses getType, so the key for a recommend category ends in "+RecommendCategory" and all
		// others end in "+Category".
		builder.append(getUplevelIdentity()).append("+").append(getType());
		return builder.toString();
	}
	
	@Override
	public void fromJson(JSONObject json) throws JSONException {
		super.fromJson(json);
		if(json.has("parentid")){
			setUplevelId(json.getInt("parentid"));
		}else{
			setUplevelId(100002);
		}
		if(json.has("thumb")){
			setAvatarUrl(json.getString("thumb"));
		}
		if(json.has("desc")){
			setDescription(json.getString("desc"));
		}
		// Must follow setUplevelId, because setItemType reads the parent id to decide the
		// RecommendCategory override.
		setItemType(json.getString("itemtype"));
	}
}
