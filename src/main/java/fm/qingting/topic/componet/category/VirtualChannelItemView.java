/*
 * Shows one channel as a 720x140 row: avatar, name and latest programme name. The adapter builds
 * the row and calls update with a channel identity, which MediaHelper turns into the channel. A
 * click hands the channel stored by the last update to RedirectHelper.
 */
package fm.qingting.topic.componet.category;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.helper.MediaHelper;
import fm.qingting.topic.helper.RedirectHelper;

/**
 * One channel row of a category page: avatar, name and latest programme; a tap opens the channel.
 */
class VirtualChannelItemView extends QtView implements View.OnClickListener {

	private QtNetImageWidget mAvatarNv;
	private QtTextWidget mNameTv;
	private QtTextWidget mLatestTv;
	private QtLineWidget mBottomLine;

	/**
	 * Set by each update, as the adapter reuses a row for other channels.
	 */
	private VirtualChannelInfo mChannel;

	public VirtualChannelItemView(Context context) {
		super(context);

		setView(context);
		setLayout();
		setOnClickListener(this);
		setUIStateMode(true);
	}

	private void setView(Context context) {
		mAvatarNv = new QtNetImageWidget(context);
		// The default avatar is set before any channel URL is given.
		mAvatarNv.setImage(R.drawable.channel_avatar_default);
		addView(mAvatarNv);

		mNameTv = new QtTextWidget(context);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		mNameTv.setHighlightTextColorResource(R.color.highlight_base);
		addView(mNameTv);

		mLatestTv = new QtTextWidget(context);
		mLatestTv.setTextSizeResource(R.integer.font_size_little);
		mLatestTv.setTextColorResource(R.color.font_reference);
		addView(mLatestTv);

		mBottomLine = new QtLineWidget(context);
		mBottomLine.setBackgroundColorResource(R.color.background_seperator);
		addView(mBottomLine);
	}

	private void setLayout() {
		// Units of the 720x140 row: a 110 square avatar at (20,15), leaving 15 above and below;
		// name at y 25 and latest at y 80, both from x 150; a 1-high line on the last row, y 139.
		setQtLayoutParams(720, 140, 720, 140, 0, 0);
		mAvatarNv.setQtLayoutParams(720, 140, 110, 110, 20, 15);
		mNameTv.setQtLayoutParams(720, 140, 560, 50, 150, 25);
		mLatestTv.setQtLayoutParams(720, 140, 560, 45, 150, 80);
		mBottomLine.setQtLayoutParams(720, 140, 720, 1, 0, 139);
	}

	/**
	 * param is the channel's identity.
	 */
	@Override
	public void update(String type, Object param) {
		// type is ignored; param is taken as a channel identity on every call.
		mChannel = MediaHelper.getVirtualChannel((String) param);
		mAvatarNv.setImageUrl(mChannel.getDisplayAvatarUrl());
		mNameTv.setText(mChannel.getName());
		mLatestTv.setText(mChannel.getLatestProgramName());
	}

	@Override
	public void onClick(View view) {
		RedirectHelper.redirect(mChannel);
	}
}
