/*
 * Holds one search result (source type, avatar URL, category name and two float scores) and builds
 * "+"-joined identity strings from those fields and the inherited id fields. getSourceListIdentity
 * and getUplevelIdentity choose a label by switching on mSourceType's hash code. setSourceType
 * must therefore run before either of them, or they dereference a null field. The setters turn
 * null strings into a default, so after a set the getters never return null.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

public class SearchItemInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String mSourceType;// 虚拟节目属于源文件类型
	private String mAvatarUrl;
	private String mCategoryName;
	private float mScore;
	private float mTotalScore;
	
	/**
	 * Puts the source type before the id, e.g. source type "A" and id 7 give "A+7"; the other
	 * identity strings here build on this value.
	 */
	public String getSourceIdentity() {
		return new StringBuilder().append(getSourceType()).append("+").append(
				getId()).toString();
	}

	public String getSourceListIdentity() {
		// The label stays "nothing" when the hash matches neither case, giving for example
		// "A+7+nothing".
		String itemType = "nothing";
		// switch on the hash code of the source type name
		switch (mSourceType.hashCode()) {
		case 1219127895:
			itemType = "LiveProgram";
			break;
		case -826421352:
			itemType = "VirtualProgram";
			break;
		}
		return new StringBuilder().append(getSourceIdentity()).append("+").append(
				itemType).toString();
	}

	public String getSourceType() {
		return mSourceType;
	}

	public void setSourceType(String sourceType) {
		mSourceType = sourceType == null ? "VirtualProgram"
				: sourceType;
	}

	@Override
	public String getUplevelListIdentity() {
		// Builds on the switch-based getUplevelIdentity below, then appends the source type as a
		// third "+" part.
		return new StringBuilder().append(getUplevelIdentity()).append("+").append(
				getSourceType()).toString();
	}

	@Override
	public String getUplevelIdentity() {
		// When no case matches, the label stays empty and the result starts with "+", e.g. "+12"
		// for uplevel id 12.
		String uplevelType = "";
		// switch on the hash code of the source type name
		switch (mSourceType.hashCode()) {
		case 1219127895:
			uplevelType = "Category";
			break;
		case -826421352:
			uplevelType = "Category";
			break;
		case -1874759399:
			uplevelType = "VirtualChannel";
			break;
		}
		return new StringBuilder().append(uplevelType).append("+").append(
				getUplevelId()).toString();
	}

	@Override
	public String getType() {
		return "SearchItem";
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		// Null is stored as "" so callers that concatenate the URL get no "null" text.
		mAvatarUrl = avatarUrl == null ? ""
				: avatarUrl;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName == null ? ""
				: categoryName;
	}

	@Override
	public String getUplevelType() {
		// Returns the BaseInfo version of getUplevelIdentity, not this class's switch-based
		// override, so the value does not depend on mSourceType.
		return super.getUplevelIdentity();
	}

	public float getScore() {
		return mScore;
	}

	public void setScore(float score) {
		mScore = score;
	}

	public float getTotalScore() {
		return mTotalScore;
	}

	public void setTotalScore(float totalScore) {
		mTotalScore = totalScore;
	}
}
