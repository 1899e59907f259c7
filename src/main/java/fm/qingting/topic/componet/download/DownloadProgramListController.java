/*
 * Lets the user choose programmes of one channel for download, the channel being the object
 * MyApplication holds for the controller being built. A title bar, a multiple-choice list of
 * DownloadProgramItemView rows and a choose-and-confirm bar share the page. Each successful media
 * response refills the list and asks for the next page. Confirm starts a download for each chosen
 * programme that is neither downloaded nor downloading, then clears the choices; download
 * completion or failure redraws the rows so their state text follows.
 */
package fm.qingting.topic.componet.download;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtViewInterface;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.guodegangzhuanji.qtradio.R;

import java.net.HttpURLConnection;

/**
 * The handed-over channel's programmes to choose from; confirming downloads the chosen ones that
 * are not downloaded yet.
 */
public class DownloadProgramListController extends Controller implements AdapterView.OnItemClickListener,
		ChooseAndConfirmView.OnChooseAndConfirmListener, DownloadManager.OnDownloadListener,
		MediaManager.OnMediaResponseListener {

	private NavigationBarView mTopBarView;
	private QtListView mListView;
	private ChoiceAdapter mAdapter;
	private ChooseAndConfirmView mChooseView;

	private VirtualChannelInfo mChannel;
	/**
	 * Sent to requestNextPage and replaced by the value it returns.
	 */
	private int mPage = 1;

	public DownloadProgramListController(Context context) {
		super(context);
		// Read before setView, which needs the channel's name for the title.
		mChannel = (VirtualChannelInfo) MyApplication.getInstance().getBaseInfoForController();
		setView();
		setLayout();
		setData(MediaManager.getInstance().getBaseInfoList(this, mChannel.getListIdentity()));
		// Registered so finished or failed downloads redraw the rows.
		DownloadManager.getInstance().setOnDownloadListener(this);
		setThemeResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle(mChannel.getName());
		addView(mTopBarView);

		mListView = new QtListView(context);
		mAdapter = new ChoiceAdapter(new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new DownloadProgramItemView(DownloadProgramListController.this.getContext());
			}
		});
		// Multiple mode, so each tap adds to or removes from the set of chosen rows.
		mAdapter.setChoiceMode(ChoiceAdapter.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		addView(mListView);

		mChooseView = new ChooseAndConfirmView(context);
		mChooseView.setOnChooseAndConfirmListener(this);
		addView(mChooseView);
	}

	private void setLayout() {
		mTopBarView.setQtLayoutParams(720, 1200, 720, 120, 0, 0);
		mListView.setQtLayoutParams(720, 1200, 720, 960, 0, 120);
		// Units on a 720x1200 design: 120 for the bar, 960 for the list and 120 at the bottom, y
		// 1080, for the confirm bar.
		mChooseView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080);
	}

	private void setData(RelationInfo list) {
		// Only a missing RelationInfo is skipped; its relation list goes to the adapter as it is.
		if (list != null) {
			mAdapter.setData(list.getRelationList());
		}
	}

	/**
	 * Asked as the channel page asks: the list fills again on each page that arrives.
	 */
	@Override
	public void onMediaResponse(int state) {
		if (state == HttpURLConnection.HTTP_OK) {
			setData((RelationInfo) MediaManager.getInstance().getBaseInfo(mChannel.getListIdentity()));
			mPage = MediaManager.getInstance().requestNextPage(this, mChannel.getListIdentity(), mPage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the choice of the row at that position.
		mAdapter.toggle(position);
	}

	@Override
	public void onChooseAll() {
		mAdapter.chooseAll();
	}

	@Override
	public void onClearAll() {
		mAdapter.clearAll();
	}

	@Override
	public void onConfirm() {
		// Example: with A downloaded, B downloading and C neither all chosen, only C starts
		// downloading.
		for (String identity : mAdapter.getChosenItems()) {
			ProgramInfo program = (ProgramInfo) MediaManager.getInstance().getBaseInfo(identity);
			DownloadManager.DownloadState state = program.getDownloadState();
			if (state != DownloadManager.DownloadState.DOWNLOADED && state != DownloadManager.DownloadState.DOWNLOADING) {
				DownloadManager.getInstance().download(program);
			}
		}
		// Choices are cleared so a second confirm doesn't send the same programmes again.
		mAdapter.clearAll();
	}

	@Override
	public void onCompleted(ProgramInfo info) {
		// Rows are redrawn so each one reads its programme's download state again.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(ProgramInfo info) {
		mAdapter.notifyDataSetChanged();
	}
}
