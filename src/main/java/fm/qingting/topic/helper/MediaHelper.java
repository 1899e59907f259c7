package fm.qingting.topic.helper;

import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.media.MediaManager.OnMediaResponseListener;

/**
 * The app's lookups of media items through MediaManager.
 */
public class MediaHelper {

	/**
	 * The held category of this id, or null.
	 */
	public static CategoryInfo getCategory(String id) {
		return (CategoryInfo) MediaManager.getInstance().getBaseInfo("Category+" + id);
	}

	/**
	 * The held virtual programme of this id, or null.
	 */
	public static VirtualProgramInfo getVirtualProgram(String id) {
		return (VirtualProgramInfo) MediaManager.getInstance().getBaseInfo("VirtualProgram+" + id);
	}

	/**
	 * The held channel; when missing or expired it is asked for, and the listener hears when it
	 * arrives.
	 */
	public static VirtualChannelInfo getVirtualChannel(OnMediaResponseListener listener, String identity) {
		return (VirtualChannelInfo) MediaManager.getInstance().getBaseInfo(listener, identity);
	}

	public static VirtualChannelInfo getVirtualChannel(String identity) {
		return (VirtualChannelInfo) MediaManager.getInstance().getBaseInfo(identity);
	}
}
