/*
 * Holds the id, name, update time and owner id that media entities share, and builds string keys
 * from them. Subclasses supply the two type names, and the identity methods join the parts with
 * "+". fromJson fills only the id and the name.
 */
package fm.qingting.framework.base.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every media entity. The identity is "type+id"; the uplevel identity names the owner, and
 * the uplevel list identity the owner's list of this type.
 */
public abstract class BaseInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * There is no setter here; it is protected so that subclasses can set it.
	 */
	protected long mExpiredTime;

	private int mId;
	private String mName = "";
	private long mUpdateTime;
	private int mUplevelId;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name == null ? "" : name;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long time) {
		mUpdateTime = time;
	}

	public long getExpiredTime() {
		return mExpiredTime;
	}

	public int getUplevelId() {
		return mUplevelId;
	}

	public void setUplevelId(int id) {
		mUplevelId = id;
	}

	public abstract String getType();

	public abstract String getUplevelType();

	public String getIdentity() {
		return getType() + "+" + getId();
	}

	public String getUplevelIdentity() {
		return getUplevelType() + "+" + getUplevelId();
	}

	public String getUplevelListIdentity() {
		// With type "a", id 3, uplevel type "b" and uplevel id 7, the identity is "a+3", the
		// uplevel identity is "b+7" and this returns "b+7+a".
		return getUplevelIdentity() + "+" + getType();
	}

	public void fromJson(JSONObject json) throws JSONException {
		// getInt and getString throw JSONException when a key is missing. A missing name therefore
		// leaves the id already set.
		setId(json.getInt("id"));
		setName(json.getString("name"));
	}
}
