package fm.qingting.topic.componet.popup;

import android.content.Intent;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.entity.ChannelInfo;

/**
 * Popups over the current screen. Sharing goes through Android's share chooser, which stands in
 * for the share services.
 */
public class PopupManager {

	/**
	 * Offers the handed-over item's name, and a channel's shared link, to the share chooser.
	 */
	public static void popupShare() {
		MyApplication application = MyApplication.getInstance();
		BaseInfo info = application.getBaseInfoForController();
		String text = info.getName();
		if (info instanceof ChannelInfo && ((ChannelInfo) info).getSharedPath() != null) {
			text = text + " " + ((ChannelInfo) info).getSharedPath();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, info.getName());
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(chooser);
	}
}
