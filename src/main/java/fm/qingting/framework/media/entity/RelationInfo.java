/*
 * Holds an ordered list of identity strings related to one owner identity, plus an optional map of
 * extra values. Setting the identity also resets the expiry time to one hour, one day or zero from
 * now, chosen by the third "+"-separated part of the identity. The list and the map are created
 * lazily, and the query methods treat a missing list as empty.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class RelationInfo extends BaseInfo {
	private static final long serialVersionUID = 1L;

	private String mIdentity = "";
	private String mUplevelIdentity = "";
	private String mSourceIdentity;

	protected ArrayList<String> mRelationList;
	private HashMap<String, Object> mExtraData;

	@Override
	public String getType() {
		return "";
	}

	@Override
	public String getIdentity() {
		return mIdentity;
	}

	/**
	 * The identity must be non-null and have at least three "+"-separated parts, or
	 * resolveExpiredTime throws. Unlike the other setters, this one does not turn null into "".
	 */
	public void setIdentity(String identity) {
		mIdentity = identity;
		resolveExpiredTime();
	}

	/**
	 * For an identity like "A+B+C", the part "C" is hashed. A matching case gives 3,600,000 ms
	 * (one hour) or 86,400,000 ms (one day). Any other value leaves the lifetime at zero, so the
	 * expiry equals the current time.
	 */
	private void resolveExpiredTime() {
		int lifetime = 0;
		// keyed by the hash code of the third part of the identity
		String type = mIdentity.split("\\+")[2];
		switch (type.hashCode()) {
		case 115155230:
			lifetime = 86400000;
			break;
		case 1655177875:
			lifetime = 3600000;
			break;
		case 1219127895:
			lifetime = 86400000;
			break;
		case -826421352:
			lifetime = 86400000;
			break;
		case 170789848:
			lifetime = 86400000;
			break;
		case -3607110:
			lifetime = 3600000;
			break;
		case -1874759399:
			lifetime = 86400000;
			break;
		case 1173269894:
			lifetime = 3600000;
			break;
		default:
			break;
		}

		mExpiredTime = System.currentTimeMillis() + lifetime;
	}

	@Override
	public String getUplevelIdentity() {
		return mUplevelIdentity;
	}

	public void setUplevelIdentity(String identity) {
		mUplevelIdentity = identity == null ? "" : identity;
	}

	public String getSourceIdentity() {
		return mSourceIdentity;
	}

	public void setSourceIdentity(String identity) {
		mSourceIdentity = identity == null ? "" : identity;
	}

	@Override
	public String getUplevelType() {
		return "";
	}

	public ArrayList<String> getRelationList() {
		return mRelationList;
	}

	public void setRelationList(ArrayList<String> list) {
		mRelationList = list;
	}

	/**
	 * Appends without checking for duplicates, unlike addFirst.
	 */
	public void add(String identity) {
		if (mRelationList == null) {
			mRelationList = new ArrayList<String>();
		}
		mRelationList.add(identity);
	}

	/**
	 * Removes the first existing occurrence before inserting at index 0, so a single copy ends up
	 * at the front. If the list held duplicates, the later copies remain.
	 */
	public void addFirst(String identity) {
		if (mRelationList == null) {
			mRelationList = new ArrayList<String>();
		}
		mRelationList.remove(identity);
		mRelationList.add(0, identity);
	}

	/**
	 * Returns -1 both when the identity is absent and when no list exists yet. contain and size
	 * treat a missing list the same way.
	 */
	public int indexOf(String identity) {
		return mRelationList != null ? mRelationList.indexOf(identity) : -1;
	}

	public void remove(String identity) {
		if (mRelationList != null) {
			mRelationList.remove(identity);
		}
	}

	public void removeAll(Collection<?> collection) {
		if (mRelationList != null) {
			mRelationList.removeAll(collection);
		}
	}

	public boolean contain(String identity) {
		return mRelationList != null ? mRelationList.indexOf(identity) != -1 : false;
	}

	public int size() {
		return mRelationList != null ? mRelationList.size() : 0;
	}

	public Object getExtraData(String key) {
		return mExtraData != null ? mExtraData.get(key) : null;
	}

	/**
	 * Each value is stored under its key and replaces any earlier one. getExtraData returns null
	 * for unknown keys and before the first put.
	 */
	public void putExtraData(String key, Object param) {
		if (mExtraData == null) {
			mExtraData = new HashMap<String, Object>();
		}
		mExtraData.put(key, param);
	}
}
