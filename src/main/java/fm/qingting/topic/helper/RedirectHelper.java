package fm.qingting.topic.helper;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.topic.componet.category.CategoryController;
import fm.qingting.topic.componet.media.VirtualChannelController;
import fm.qingting.topic.componet.player.MediaPlayerController;

/**
 * Opens the page of an item: the item is handed on to the controller that shows it.
 */
public class RedirectHelper {

	/**
	 * A category opens its page, a virtual channel its page; anything else stays where it is.
	 */
	public static void redirect(BaseInfo info) {
		if (info instanceof CategoryInfo) {
			MyApplication.getInstance().setBaseInfoForNextController(info);
			ControllerManager.getInstance().startController(CategoryController.class);
		} else if (info instanceof VirtualChannelInfo) {
			MyApplication.getInstance().setBaseInfoForNextController(info);
			ControllerManager.getInstance().startController(VirtualChannelController.class);
		}
	}

	public static void redirectToPlayerView() {
		ControllerManager.getInstance().startController(MediaPlayerController.class);
	}
}
