/*
 * Builds the channel page from six stacked children and fills it from a virtual channel:
 * setChannel sets the title, header and operations and asks MediaManager for the programme list,
 * showing whatever list is already held. Each successful media response re-reads that list and
 * asks for the next page, so the rows grow page by page. The adapter turns each programme identity
 * into a ProgramItemView row. While the view is attached, each player preparing event rebinds the
 * rows.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;

import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtViewInterface;
import fm.qingting.framework.base.view.wrapper.MiniPlayerView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.player.PlayerAgent;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * The channel page's content: title bar, header, operations, the programme list and the mini
 * player, filled in as the channel's programmes arrive.
 */
public class VirtualChannelView extends QtViewGroup implements MediaManager.OnMediaResponseListener,
		PlayerAgent.OnPreparingListener {

	private NavigationBarView mTopBarView;
	private ChannelInfoView mInfoView;
	private ChannelOperationView mOperationView;
	private ProgramListTitleView mTitleView;
	private QtListView mListView;
	private CommonAdapter mAdapter;
	private MiniPlayerView mMiniPlayerView;

	private VirtualChannelInfo mChannel;
	/**
	 * Page counter handed to requestNextPage; it starts at 1 and is replaced by each value that
	 * call returns.
	 */
	private int mPage = 1;

	public VirtualChannelView(Context context) {
		super(context);

		// setLayout sets params on the fields setView fills, so this order is required; swapped,
		// it would reach null fields.
		setView(context);
		setLayout();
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
		// Removed on detach so a page no longer shown stops hearing the player.
		PlayerAgent.getInstance().removeListener(this);
	}

	private void setView(final Context context) {
		mTopBarView = new NavigationBarView(context);
		addView(mTopBarView);

		mInfoView = new ChannelInfoView(context);
		addView(mInfoView);

		mOperationView = new ChannelOperationView(context);
		addView(mOperationView);

		mTitleView = new ProgramListTitleView(context);
		addView(mTitleView);

		mListView = new QtListView(context);
		mAdapter = new CommonAdapter(new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new ProgramItemView(context);
			}
		});
		mListView.setAdapter(mAdapter);
		addView(mListView);

		mMiniPlayerView = new MiniPlayerView(context);
		addView(mMiniPlayerView);
	}

	private void setLayout() {
		// 120 + 420 + 80 + 460 + 120 = 1200; the operations bar lies over the header's last 100.
		mTopBarView.setQtLayoutParams(720, 1200, 720, 120, 0, 0);
		mInfoView.setQtLayoutParams(720, 1200, 720, 420, 0, 120);
		mOperationView.setQtLayoutParams(720, 1200, 720, 100, 0, 440);
		mTitleView.setQtLayoutParams(720, 1200, 720, 80, 0, 540);
		mListView.setQtLayoutParams(720, 1200, 720, 460, 0, 620);
		mMiniPlayerView.setQtLayoutParams(720, 1200, 720, 120, 0, 1080);
	}

	public void setChannel(VirtualChannelInfo channel) {
		mChannel = channel;
		mTopBarView.setTitle(channel.getName());
		mInfoView.setChannel(channel);
		mInfoView.setOutline(channel.getDescription());
		mOperationView.setChannel(channel);
		// This view goes in as listener: a list already held is shown at once, and onMediaResponse
		// picks up the fetched one.
		setPrograms(MediaManager.getInstance().getBaseInfoList(this, channel.getListIdentity()));
	}

	/**
	 * The rows take programme ids, the second part of each identity.
	 */
	private void setPrograms(RelationInfo list) {
		// With no list yet, the rows already shown are kept.
		if (list == null || list.getRelationList() == null) {
			return;
		}
		ArrayList<String> ids = new ArrayList<String>();
		for (String identity : list.getRelationList()) {
			// Each identity must hold a '+' with the id after it, so "VirtualProgram+42" gives
			// "42"; with no '+', index 1 would throw.
			ids.add(identity.split("\\+")[1]);
		}
		mAdapter.setData(ids);
		mTitleView.setProgramListNumber(ids.size());
	}

	/**
	 * The rows are bound anew, so that the playing mark follows the programme.
	 */
	@Override
	public void onPreparing() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMediaResponse(int state) {
		if (state == HttpURLConnection.HTTP_OK) {
			setPrograms((RelationInfo) MediaManager.getInstance().getBaseInfo(mChannel.getListIdentity()));
			// This view is passed as listener again, so each successful page brings the next
			// request.
			mPage = MediaManager.getInstance().requestNextPage(this, mChannel.getListIdentity(), mPage);
		}
	}
}
