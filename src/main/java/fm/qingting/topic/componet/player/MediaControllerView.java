/*
 * Builds the player's control panel: a time row with a seek bar, a row of transport buttons, and a
 * row with the playlist button, the channel name and a collection toggle. The view registers
 * itself on the PlayerAgent singleton and on CollectionCenter. Player callbacks switch the centre
 * icon between three states: a spinning refresh while preparing, the play image with a one-second
 * refresh loop while running, and the pause image after a pause, completion or error. The
 * constructor and onAttachedToWindow both run setListener and then setData, so the panel re-reads
 * the player each time it is shown. Clicks are passed on to the player, the download manager, the
 * share popup or the playlist controller.
 */
package fm.qingting.topic.componet.player;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.widget.Toast;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.mymedia.CollectionCenter;
import fm.qingting.framework.media.mymedia.MyMediaHelper;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.popup.PopupManager;
import fm.qingting.topic.helper.MediaHelper;
import fm.qingting.topic.helper.RedirectHelper;

import java.net.HttpURLConnection;

class MediaControllerView extends QtView implements MediaManager.OnMediaResponseListener,
		MyMediaHelper.OnMyMediaListener, QtWidget.OnClickListener, PlayerAgent.OnPreparingListener,
		PlayerAgent.OnStartedListener, QtProgressBarWidget.OnProgressChangeListener, PlayerAgent.OnCompletedListener,
		PlayerAgent.OnPausedListener, PlayerAgent.OnErrorListener, CollectionCenter.OnCollectionOperationListener {

	/**
	 * A colour with its alpha byte set, shared by the three divider lines.
	 */
	private final static int SEPERATOR_COLOR = 0x55FFFFFF;

	private QtTextWidget mCurrentTimeTv, mEndTimeTv;
	private QtProgressBarWidget mProgressBarView;

	private QtLineWidget mSeperatorOneLv, mSeperatorTwoLv, mSeperatorThreeLv;

	private QtImageWidget mSharedIv, mPreIv, mStateIv, mNextIv, mDownloadIv;

	private QtImageWidget mPlayMenuIv;
	private QtTextWidget mChannelNameTv;
	private QtImageWidget mCollectionIv;

	private PlayerAgent mPlayer;

	/**
	 * The program last read from the player. It is refreshed only in setData, not by the player
	 * callbacks.
	 */
	private ProgramInfo mProgram;
	/**
	 * Resolved from the program's uplevel identity. While this is null, share, collection and
	 * checkCollection do nothing.
	 */
	private VirtualChannelInfo mChannel;
	/**
	 * Cached collection flag for mChannel. onClick flips it locally, and checkCollection
	 * overwrites it from CollectionCenter.
	 */
	private boolean mHasCollection;

	/**
	 * Created with the view, so the update loop runs on the thread that built the view.
	 */
	private Handler mHandler = new Handler();
	private ControllerUpdateRunnable mUpdateRunnable = new ControllerUpdateRunnable();

	/**
	 * The order matters: widgets must exist before layout, listeners and data touch them.
	 */
	public MediaControllerView(Context context) {
		super(context);
		mPlayer = PlayerAgent.getInstance();
		setView();
		setLayout();
		setListener();
		setData();
		// Set after setData, so it does not depend on the player state.
		setBackgroundColor(0x25FFFFFF);
	}

	private void setView() {
		Context context = getContext();

		mSeperatorOneLv = new QtLineWidget(context);
		mSeperatorOneLv.setBackgroundColor(SEPERATOR_COLOR);
		addView(mSeperatorOneLv);

		mCurrentTimeTv = new QtTextWidget(context);
		mCurrentTimeTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mCurrentTimeTv.setText("00:00");
		mCurrentTimeTv.setTextColorResource(R.color.font_inverse);
		mCurrentTimeTv.setTextSize(20);
		addView(mCurrentTimeTv);

		mProgressBarView = new QtProgressBarWidget(context);
		mProgressBarView.setProgress(50);
		mProgressBarView.setBackgroundColor(0xff95734d);
		mProgressBarView.setProgressColorResource(R.color.background_base);
		mProgressBarView.setThumbColorResource(R.color.background_base);
		addView(mProgressBarView);

		mEndTimeTv = new QtTextWidget(context);
		mEndTimeTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mEndTimeTv.setText("00:00");
		mEndTimeTv.setTextColorResource(R.color.font_inverse);
		mEndTimeTv.setTextSize(20);
		addView(mEndTimeTv);

		mSeperatorTwoLv = new QtLineWidget(context);
		mSeperatorTwoLv.setBackgroundColor(SEPERATOR_COLOR);
		addView(mSeperatorTwoLv);

		mSharedIv = new QtImageWidget(context);
		mSharedIv.setImage(R.drawable.player_logo_shared);
		mSharedIv.setHighlightImage(R.drawable.player_logo_shared_s);
		addView(mSharedIv);

		mPreIv = new QtImageWidget(context);
		mPreIv.setImage(R.drawable.player_logo_pre);
		mPreIv.setHighlightImage(R.drawable.player_logo_pre_s);
		addView(mPreIv);

		mStateIv = new QtImageWidget(context);
		mStateIv.setImage(R.drawable.player_logo_refresh);
		mStateIv.setHighlightImage(R.drawable.player_logo_refresh_s);
		// Starts spinning until the player reports a state; setData only replaces this icon if the
		// player is already playing.
		mStateIv.startRotation();
		addView(mStateIv);

		mNextIv = new QtImageWidget(context);
		mNextIv.setImage(R.drawable.player_logo_next);
		mNextIv.setHighlightImage(R.drawable.player_logo_next_s);
		addView(mNextIv);

		mDownloadIv = new QtImageWidget(context);
		mDownloadIv.setImage(R.drawable.player_logo_download);
		mDownloadIv.setHighlightImage(R.drawable.player_logo_download_s);
		addView(mDownloadIv);

		mSeperatorThreeLv = new QtLineWidget(context);
		mSeperatorThreeLv.setBackgroundColor(SEPERATOR_COLOR);
		addView(mSeperatorThreeLv);

		mPlayMenuIv = new QtImageWidget(context);
		mPlayMenuIv.setImage(R.drawable.mini_player_logo_playlist);
		mPlayMenuIv.setHighlightImage(R.drawable.mini_player_logo_playlist_s);
		addView(mPlayMenuIv);

		mChannelNameTv = new QtTextWidget(context);
		mChannelNameTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mChannelNameTv.setTextColorResource(R.color.font_inverse);
		mChannelNameTv.setTextSizeResource(R.integer.font_size_middle);
		addView(mChannelNameTv);

		mCollectionIv = new QtImageWidget(context);
		mCollectionIv.setImage(R.drawable.player_logo_collection);
		mCollectionIv.setHighlightImage(R.drawable.player_logo_collection_s);
		addView(mCollectionIv);
	}

	/**
	 * Each call uses a 720 by 480 frame. In the top row the widths 100, 520 and 100 sit at offsets
	 * 0, 100 and 620, which fills 720 exactly. Dividers at 0, 120 and 360 split the panel into
	 * rows.
	 */
	private void setLayout() {

		setQtLayoutParams(720, 480, 720, 480, 0, 0);

		mSeperatorOneLv.setQtLayoutParams(720, 480, 720, 1, 0, 0);

		mCurrentTimeTv.setQtLayoutParams(720, 480, 100, 120, 0, 0);

		mProgressBarView.setQtLayoutParams(720, 480, 520, 40, 100, 40);

		mEndTimeTv.setQtLayoutParams(720, 480, 100, 120, 620, 0);

		mSeperatorTwoLv.setQtLayoutParams(720, 480, 720, 1, 0, 120);

		mSharedIv.setQtLayoutParams(720, 480, 80, 80, 20, 200);
		mPreIv.setQtLayoutParams(720, 480, 80, 80, 170, 200);
		// Larger than the other buttons: 150 wide at 285, which centres it (285 + 75 = 360). The
		// 165 offset lines up its middle with the 80-high buttons at 200.
		mStateIv.setQtLayoutParams(720, 480, 150, 150, 285, 165);
		mNextIv.setQtLayoutParams(720, 480, 80, 80, 470, 200);
		mDownloadIv.setQtLayoutParams(720, 480, 80, 80, 620, 200);

		mSeperatorThreeLv.setQtLayoutParams(720, 480, 720, 1, 0, 360);

		mPlayMenuIv.setQtLayoutParams(720, 480, 80, 80, 20, 380);
		mChannelNameTv.setQtLayoutParams(720, 480, 480, 120, 120, 360);
		mCollectionIv.setQtLayoutParams(720, 480, 80, 80, 600, 380);

	}

	private void setListener() {
		mSharedIv.setOnClickListener(this);
		mPreIv.setOnClickListener(this);
		mStateIv.setOnClickListener(this);
		mNextIv.setOnClickListener(this);
		mDownloadIv.setOnClickListener(this);

		mPlayMenuIv.setOnClickListener(this);
		mChannelNameTv.setOnClickListener(this);
		mCollectionIv.setOnClickListener(this);

		// 播放进度条设置seek事件
		mProgressBarView.setOnProgressChangeListener(this);

		// Static registration: the listener is set on the CollectionCenter class, not on an
		// instance.
		CollectionCenter.setListener(this);

		mPlayer.setOnPreparingListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnPausedListener(this);
		mPlayer.setOnCompletedListener(this);
		mPlayer.setOnErrorListener(this);
	}

	/**
	 * Called on construction and on each attach. It syncs the labels, restarts the loop only if
	 * playing, and re-resolves the channel and its collection state.
	 */
	private void setData() {
		mCurrentTimeTv.setText(TimeHelper.getDuration(mPlayer.getCurrentPosition()));
		mEndTimeTv.setText(TimeHelper.getDuration(mPlayer.getDuration()));

		if (mPlayer.isPlaying()) {
			startControllerUpdateRunnable();
		}

		mProgram = mPlayer.getCurrentProgram();
		if (mProgram != null) {
			setChannelName();
		}
		// When there is no program, this still runs, but it only acts if mChannel was resolved
		// earlier.
		checkCollection();
	}

	/**
	 * This is the only place that reads the stored collection state. Click, onPreparing,
	 * onMyMedia, onCollectonOperation and onMediaResponse all funnel through here.
	 */
	private void checkCollection() {
		if (mChannel != null) {
			mHasCollection = CollectionCenter.hasCollection(this, mChannel.getIdentity());
			if (mHasCollection) {
				mCollectionIv.setImage(R.drawable.player_logo_collected);
			} else {
				mCollectionIv.setImage(R.drawable.player_logo_collection);
				mCollectionIv.setHighlightImage(R.drawable.player_logo_collection_s);
			}
		}
	}

	private void setChannelName() {
		mChannel = MediaHelper.getVirtualChannel(this, mProgram.getUplevelIdentity());
		if (mChannel != null) {
			mChannelNameTv.setText(mChannel.getName());
		}
	}

	/**
	 * Called on start and by setData. It sets the max to the duration, so progress values share
	 * the units of getCurrentPosition.
	 */
	private void startControllerUpdateRunnable() {
		mCurrentTimeTv.setText(TimeHelper.getDuration(mPlayer.getCurrentPosition()));
		mEndTimeTv.setText(TimeHelper.getDuration(mPlayer.getDuration()));
		mStateIv.setImage(R.drawable.player_logo_play);
		mStateIv.setHighlightImage(R.drawable.player_logo_play_s);
		mStateIv.stopRotation();
		mProgressBarView.setMax(mPlayer.getDuration());

		// The old callback is removed before posting. Because the runnable re-posts itself, a
		// second start without this would run two loops and refresh twice per second.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.post(mUpdateRunnable);
	}

	/**
	 * Leaves the time labels and the bar at their last values, so a paused panel still shows where
	 * playback stopped.
	 */
	private void stopControllerUpdateRunnable() {
		mStateIv.setImage(R.drawable.player_logo_pause);
		mStateIv.setHighlightImage(R.drawable.player_logo_pause_s);
		mStateIv.stopRotation();
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	/**
	 * Shown again: listens to the player once more and takes up its state.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setListener();
		setData();
	}

	/**
	 * Stops the refresh and stops listening; the pause icon stays until setData finds the player
	 * playing.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopControllerUpdateRunnable();
		mPlayer.removeListener(this);
	}

	/**
	 * Each tick reads the player position and pushes it to the label and the bar. For example,
	 * position 65000 sets the bar to 65000 of a max such as 300000.
	 */
	class ControllerUpdateRunnable implements Runnable {

		@Override
		public void run() {
			int currentTime = mPlayer.getCurrentPosition();
			mCurrentTimeTv.setText(TimeHelper.getDuration(currentTime));
			mProgressBarView.setProgress(currentTime);
			// The runnable re-posts itself, so the chain only ends through removeCallbacks in the
			// start or stop methods, the latter also called on detach.
			mHandler.postDelayed(mUpdateRunnable, 1000);
		}

	}

	@Override
	public void onError(int errorType) {
		stopControllerUpdateRunnable();
	}

	@Override
	public void onPaused() {
		stopControllerUpdateRunnable();
	}

	@Override
	public void onCompleted() {
		stopControllerUpdateRunnable();
	}

	@Override
	public void onStarted() {
		startControllerUpdateRunnable();
	}

	/**
	 * Re-checks the collection first, because the next program may belong to another channel. Then
	 * it shows the spinner until onStarted or onError.
	 */
	@Override
	public void onPreparing() {
		checkCollection();
		mStateIv.setImage(R.drawable.player_logo_refresh);
		mStateIv.startRotation();
	}

	@Override
	public void onClick(QtWidget view) {
		if (view == mSharedIv) {
			// no channel loaded yet, nothing to share
			if (mChannel == null) {
				return;
			}
			MyApplication.getInstance().setBaseInfoForNextController(mChannel);
			PopupManager.popupShare();
		} else if (view == mPreIv) {
			mPlayer.playPre();
		} else if (view == mStateIv) {
			// Calls play whatever the icon shows. The icon only changes when the player answers
			// through onStarted, onPaused or the other callbacks.
			mPlayer.play();
		} else if (view == mNextIv) {
			mPlayer.playNext();
		} else if (view == mDownloadIv) {
			// Read fresh from the singleton, not from mProgram, which may lag behind the player.
			VirtualProgramInfo program = (VirtualProgramInfo) PlayerAgent.getInstance().getCurrentProgram();
			switch (program.getDownloadState()) {
			case UNDOWNLOAD:
				Toast.makeText(getContext(), "开始下载", Toast.LENGTH_SHORT).show();
				DownloadManager.getInstance().download(program);
				break;
			case DOWNLOADED:
				Toast.makeText(getContext(), "已经下载", Toast.LENGTH_SHORT).show();
				break;
			// Any state other than not-downloaded or downloaded is reported as downloading.
			default:
				Toast.makeText(getContext(), "正在下载", Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (view == mPlayMenuIv) {
			ControllerManager.getInstance().startController(MediaPlayListController.class);
		} else if (view == mChannelNameTv) {
			RedirectHelper.redirect(mChannel);
		} else if (view == mCollectionIv) {
			// no channel loaded yet, nothing to collect
			if (mChannel == null) {
				return;
			}
			// The icon and the flag change before CollectionCenter is told. A later
			// onCollectonOperation re-reads the stored state through checkCollection.
			if (mHasCollection) {
				mHasCollection = false;
				mCollectionIv.setImage(R.drawable.player_logo_collection);
				mCollectionIv.setHighlightImage(R.drawable.player_logo_collection_s);
				CollectionCenter.delete(mChannel.getIdentity());
			} else {
				mHasCollection = true;
				mCollectionIv.setImage(R.drawable.player_logo_collected);
				CollectionCenter.putBaseInfo(mChannel.getIdentity());
			}

		}
	}

	@Override
	public void onMediaResponse(int state) {
		// Only HTTP_OK is handled, and it needs mProgram to be non-null. Other states leave the
		// channel name unchanged.
		if (state == HttpURLConnection.HTTP_OK) {
			mChannel = MediaHelper.getVirtualChannel(mProgram.getUplevelIdentity());
			if (mChannel != null) {
				mChannelNameTv.setText(mChannel.getName());
				checkCollection();
			}
		}
	}

	@Override
	public void onProgressChange(QtProgressBarWidget view, int progress) {
		mPlayer.seekTo(progress);
	}

	@Override
	public void onMyMedia() {
		checkCollection();
	}

	@Override
	public void onCollectonOperation() {
		checkCollection();
	}
}
