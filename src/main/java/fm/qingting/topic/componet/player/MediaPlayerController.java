/*
 * Stacks the player's top bar, profile view and control panel in a 720 by 1200 frame. The heights
 * are 120, 600 and 480, at offsets 0, 120 and 720, which fill 1200 exactly. The control panel
 * wires itself to the player, so this controller only creates and places the views.
 */
package fm.qingting.topic.componet.player;

import android.content.Context;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.guodegangzhuanji.qtradio.R;

public class MediaPlayerController extends Controller {

	private MediaPlayerTopView mTopBarView;
	private MediaPlayerProfileView mProfileView;
	private MediaControllerView mControllerView;

	public MediaPlayerController(Context context) {
		super(context);
		setView();
		setLayout();
		setThemeResource(R.drawable.player_backgroud);
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new MediaPlayerTopView(context);
		addView(mTopBarView);

		mProfileView = new MediaPlayerProfileView(context);
		addView(mProfileView);

		mControllerView = new MediaControllerView(context);
		addView(mControllerView);
	}

	private void setLayout() {
		mTopBarView.setQtLayoutParams(720, 1200, 720, 120, 0, 0);
		mProfileView.setQtLayoutParams(720, 1200, 720, 600, 0, 120);
		mControllerView.setQtLayoutParams(720, 1200, 720, 480, 0, 720);
	}

}
