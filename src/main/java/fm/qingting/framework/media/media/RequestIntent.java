package fm.qingting.framework.media.media;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.media.MediaManager.OnMediaResponseListener;

import java.util.ArrayList;

/**
 * One request, made from an identity split on '+': type, id, item type and day. Two parts ask for
 * one item, three or four for a list. The caller sets order, page, page size and the last-modified
 * value it holds; MediaRequest writes the result code and the result list.
 */
public class RequestIntent {
	private String mIdentity;
	private String[] mParts;
	private String mOrder = MediaManager.DEFAULT_ORDER;
	private int mCurrentPage = 1;
	private int mPagesize = MediaManager.DEFAULT_PAGESIZE;
	private long mLastModified;
	private int mResultCode;
	private ArrayList<BaseInfo> mResultList;
	private OnMediaResponseListener mListener;

	public RequestIntent(OnMediaResponseListener listener, String identity) {
		mListener = listener;
		mIdentity = identity;
		mParts = identity.split("\\+");
	}

	private String getPart(int index) {
		return index < mParts.length ? mParts[index] : "";
	}

	public String getIdentity() {
		return mIdentity;
	}

	public int getIdentityType() {
		return mParts.length;
	}

	public String getType() {
		return getPart(0);
	}

	public String getId() {
		return getPart(1);
	}

	public String getItemType() {
		return getPart(2);
	}

	public String getDay() {
		return getPart(3);
	}

	public String getOrder() {
		return mOrder;
	}

	public void setOrder(String order) {
		mOrder = order;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	public void setCurrentPage(int page) {
		mCurrentPage = page;
	}

	public int getPagesize() {
		return mPagesize;
	}

	public void setPagesize(int pagesize) {
		mPagesize = pagesize;
	}

	public long getLastModified() {
		return mLastModified;
	}

	public void setLastModified(long lastModified) {
		mLastModified = lastModified;
	}

	public int getResultCode() {
		return mResultCode;
	}

	public void setResultCode(int code) {
		mResultCode = code;
	}

	public ArrayList<BaseInfo> getResultList() {
		return mResultList;
	}

	public void setResultList(ArrayList<BaseInfo> list) {
		mResultList = list;
	}

	public OnMediaResponseListener getListener() {
		return mListener;
	}
}
