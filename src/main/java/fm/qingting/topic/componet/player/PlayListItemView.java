/*
 * A play-list row that resolves a programme identity through MediaManager and shows its name. It
 * switches its UI state when the adapter reports whether it is the chosen row, and hands its
 * programme to PlayerAgent on a tap.
 */
package fm.qingting.topic.componet.player;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * A row of the play list: the programme's name, highlighted while it is the chosen one; a tap
 * plays it.
 */
class PlayListItemView extends QtView implements View.OnClickListener {

	private QtTextWidget mNameTv;
	private QtLineWidget mBottomLine;

	private ProgramInfo mProgram;

	public PlayListItemView(Context context) {
		super(context);

		mNameTv = new QtTextWidget(context);
		mNameTv.setMaxLineLimit(1);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		mNameTv.setHighlightTextColorResource(R.color.highlight_base);
		addView(mNameTv);

		mBottomLine = new QtLineWidget(context);
		mBottomLine.setBackgroundColorResource(R.color.background_seperator);
		addView(mBottomLine);

		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mNameTv.setQtLayoutParams(720, 100, 660, 60, 30, 25);
		// A one-pixel separator on the row's last line, 99 of 100.
		mBottomLine.setQtLayoutParams(720, 100, 720, 1, 0, 99);

		setUIStateMode(true);
		setTouchUIStateMode(false);
		// The row is its own click listener; a tap acts on whatever programme the last content
		// update bound.
		setOnClickListener(this);
	}

	/**
	 * Content is a programme's identity; a choice says whether this row is the one chosen.
	 */
	@Override
	public void update(String type, Object param) {
		if (CommonAdapter.UPDATE_CONTENT.equals(type)) {
			// An identity not held gives null: the row shows an empty name and taps do nothing.
			mProgram = (ProgramInfo) MediaManager.getInstance().getBaseInfo((String) param);
			mNameTv.setText(mProgram == null ? "" : mProgram.getName());
		} else if (ChoiceAdapter.UPDATE_CHOICE.equals(type)) {
			// State 1 for the chosen row, 0 for the others.
			setUIState((Boolean) param ? 1 : 0);
		}
	}

	@Override
	public void onClick(View view) {
		if (mProgram != null) {
			PlayerAgent.getInstance().play(mProgram);
		}
	}
}
