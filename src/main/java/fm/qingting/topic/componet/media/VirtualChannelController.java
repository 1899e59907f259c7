/*
 * Shows one virtual channel through a full-page VirtualChannelView, given the channel
 * MyApplication holds for the controller being built.
 */
package fm.qingting.topic.componet.media;

import android.content.Context;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.media.view.VirtualChannelView;

/**
 * A virtual channel's page, for the channel handed over before it starts.
 */
public class VirtualChannelController extends Controller {

	private VirtualChannelView mChannelView;

	public VirtualChannelController(Context context) {
		super(context);

		mChannelView = new VirtualChannelView(context);
		// Covers the whole 720x1200 design area; this page adds no title bar of its own.
		mChannelView.setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
		addView(mChannelView);
		mChannelView.setChannel((VirtualChannelInfo) MyApplication.getInstance().getBaseInfoForController());

		setThemeResource(R.color.background_base);
	}
}
