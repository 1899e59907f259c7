package fm.qingting.topic.componet.player;

import android.content.Context;

import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.media.player.PlayerAgent;

/**
 * The player's top bar: back, and the name of the programme playing.
 */
class MediaPlayerTopView extends NavigationBarView implements PlayerAgent.OnPreparingListener {

	public MediaPlayerTopView(Context context) {
		super(context);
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
		setTitle(PlayerAgent.getInstance().getCurrentProgramName());
	}
}
