/*
 * Shows the current programme's avatar and name, refreshed from PlayerAgent once on attach and on
 * each preparing event while attached. When the programme has no avatar, it falls back to that of
 * the parent channel, looked up by the programme's uplevel identity through MediaHelper.
 */
package fm.qingting.topic.componet.player;

import android.content.Context;
import android.text.Layout;

import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.helper.MediaHelper;

/**
 * The programme playing: its avatar, or else its channel's, and its name.
 */
class MediaPlayerProfileView extends QtView implements PlayerAgent.OnPreparingListener {

	private QtNetImageWidget mAvatarNv;
	private QtTextWidget mNameTv;

	public MediaPlayerProfileView(Context context) {
		super(context);

		mAvatarNv = new QtNetImageWidget(context);
		// The default avatar stays until a URL is found.
		mAvatarNv.setImage(R.drawable.channel_avatar_default);
		addView(mAvatarNv);

		mNameTv = new QtTextWidget(context);
		mNameTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mNameTv.setMaxLineLimit(2);
		mNameTv.setTextSizeResource(R.integer.font_size_big);
		mNameTv.setTextColorResource(R.color.font_inverse);
		addView(mNameTv);

		setQtLayoutParams(720, 600, 720, 600, 0, 0);
		// A 400 square centred across 720 (160 + 400 + 160), ending at 450, above the name row
		// that spans 480 to 590.
		mAvatarNv.setQtLayoutParams(720, 600, 400, 400, 160, 50);
		mNameTv.setQtLayoutParams(720, 600, 660, 110, 30, 480);
	}

	/**
	 * Hears the player only while shown, and takes up the programme on showing.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		PlayerAgent.getInstance().setOnPreparingListener(this);
		onPreparing();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PlayerAgent.getInstance().removeListener(this);
	}

	@Override
	public void onPreparing() {
		ProgramInfo program = PlayerAgent.getInstance().getCurrentProgram();
		if (program == null) {
			// Nothing playing: the last name and image stay.
			return;
		}
		mNameTv.setText(program.getName());
		String avatar = program.getDisplayAvatarUrl();
		if (avatar == null || avatar.isEmpty()) {
			VirtualChannelInfo channel = MediaHelper.getVirtualChannel(program.getUplevelIdentity());
			// A channel not held leaves avatar null, and then the previous image is kept; the
			// lookup passes no listener, so a later arrival is not shown here.
			avatar = channel == null ? null : channel.getAvatarUrl();
		}
		if (avatar != null) {
			mAvatarNv.setImageUrl(avatar);
		}
	}
}
