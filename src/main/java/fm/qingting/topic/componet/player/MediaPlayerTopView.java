package fm.qingting.topic.componet.player;

import android.content.Context;
import android.text.Layout;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * The player's top bar: back, and the name of the programme playing.
 */
class MediaPlayerTopView extends QtView implements QtWidget.OnClickListener, PlayerAgent.OnPreparingListener {

	private QtImageWidget mBackIv;
	private QtTextWidget mTitleTv;

	public MediaPlayerTopView(Context context) {
		super(context);

		mBackIv = new QtImageWidget(context);
		mBackIv.setImage(R.drawable.navigation_logo_back);
		mBackIv.setHighlightImage(R.drawable.navigation_logo_back_s);
		mBackIv.setOnClickListener(this);
		addView(mBackIv);

		mTitleTv = new QtTextWidget(context);
		mTitleTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mTitleTv.setMaxLineLimit(1);
		mTitleTv.setTextSizeResource(R.integer.font_size_big);
		mTitleTv.setTextColorResource(R.color.font_inverse);
		addView(mTitleTv);

		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mBackIv.setQtLayoutParams(720, 120, 100, 100, 0, 10);
		mTitleTv.setQtLayoutParams(720, 120, 520, 120, 100, 0);

		PlayerAgent.getInstance().setOnPreparingListener(this);
		onPreparing();
	}

	@Override
	public void onClick(QtWidget view) {
		ControllerManager.getInstance().backController();
	}

	@Override
	public void onPreparing() {
		mTitleTv.setText(PlayerAgent.getInstance().getCurrentProgramName());
	}
}
