/*
 * Shows the player's playlist as a single-choice list under a navigation bar whose title carries
 * the item count. The chosen row marks the current program. It is set once when built and moved
 * again in onPrepared, which is registered on PlayerAgent while the controller is attached and
 * also run on each attach.
 */
package fm.qingting.topic.componet.player;

import android.content.Context;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtViewInterface;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;

public class MediaPlayListController extends Controller implements PlayerAgent.OnPreparedListener {

	private NavigationBarView mTopBarView;
	private QtListView mListView;

	private String mNavigationTitle;
	private CommonAdapter.AdapterFactory mFactory;
	private ChoiceAdapter mAdapter;

	public MediaPlayListController(Context context) {
		super(context);
		setView();
		setLayout();
		setList();
		setListener();
		setThemeResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();

		// The %d is filled with the playlist size. It starts at 0 until setList fills in the real
		// count.
		mNavigationTitle = "节目播放列表(%d)";

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle(String.format(mNavigationTitle, 0));
		addView(mTopBarView);

		mListView = new QtListView(context);
		addView(mListView);
	}

	private void setLayout() {
		// The 114-high bar plus the 1086-high list at offset 114 fill the 1200-high frame.
		mTopBarView.setQtLayoutParams(720, 1200, 720, 114, 0, 0);
		mListView.setQtLayoutParams(720, 1200, 720, 1086, 0, 114);
	}

	private void setList() {
		mFactory = new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new PlayListItemView(MediaPlayListController.this.getContext());
			}
		};
		// Each row is a new PlayListItemView. The viewtype argument is ignored.
		mAdapter = new ChoiceAdapter(mFactory);
		mAdapter.setChoiceMode(ChoiceAdapter.CHOICE_MODE_SINGLE);

		mListView.setAdapter(mAdapter);
		// The data must be set before the choice position, so the index points into the loaded
		// list.
		mAdapter.setData(PlayerAgent.getInstance().getPlayList());
		mAdapter.setChoicePosition(PlayerAgent.getInstance().getCurrentProgramIndex());
		// Scrolls so the current program's row is in view when the list opens.
		mListView.setSelection(PlayerAgent.getInstance().getCurrentProgramIndex());
		mTopBarView.setTitle(String.format(mNavigationTitle, PlayerAgent.getInstance().getPlayList().size()));
	}

	private void setListener() {
		PlayerAgent.getInstance().setOnPreparedListener(this);
	}

	/**
	 * Listens only while shown; the mark is moved to the current program when shown again.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setListener();
		onPrepared();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		PlayerAgent.getInstance().removeListener(this);
	}

	@Override
	public void onPrepared() {
		// Finds the row by program identity rather than by index, so the mark follows the program
		// that is actually prepared.
		int position = mAdapter.indexOf(PlayerAgent.getInstance().getCurrentProgramIdentity());
		mAdapter.setChoicePosition(position);
	}
}
