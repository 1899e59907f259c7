/*
 * Compact player bar that mirrors the shared PlayerAgent: the program name, a play-state button
 * whose icon follows the player, a next button, a playlist button and a progress strip. It
 * registers itself for the player's preparing, prepared, started, paused, completed and error
 * callbacks, and these callbacks switch the state icon and start or stop progress polling. While
 * polling, a Handler reruns UpdateTimeRunnable every second to copy the current position into the
 * progress bar. Attaching to a window re-registers the listeners and resyncs through setData;
 * detaching stops polling and unregisters.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.os.Handler;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.player.MediaPlayListController;
import fm.qingting.topic.helper.RedirectHelper;

import java.util.ArrayList;

public class MiniPlayerView extends QtView implements QtWidget.OnClickListener, PlayerAgent.OnPreparingListener,
		PlayerAgent.OnPreparedListener, PlayerAgent.OnStartedListener, PlayerAgent.OnPausedListener,
		PlayerAgent.OnCompletedListener, PlayerAgent.OnErrorListener
{
	private static final String TAG = "MiniPlayerView";
	
	//----------------View----------------
	// 播放列表按钮
	private QtImageWidget mPlayListIv;
	
	//节目名
	private QtTextWidget mProgramNameTv;
	
	// 暂停按钮
	private QtImageWidget mPlayStateIv;

	// 切换为下一首按钮
	private QtImageWidget mPlayNextIv;

	// 进度条
	private QtProgressBarWidget mProgressBarPv;	
		
	//----------------Data----------------
	// 音频管理器
	private PlayerAgent mPlayer;

	// 计时器，1s轮询一次，用于更新自己的进度条
	private Handler mHandler = new Handler();
	/**
	 * A single shared instance, so removeCallbacks can cancel whichever tick is pending.
	 */
	private UpdateTimeRunnable mUpdateRunnable = new UpdateTimeRunnable();
	
	// 初始化
	public MiniPlayerView(Context context)
	{
		super(context);
		
		// 初始化View和LayoutParams
		setView(context);
		setLayout();
		setListener();
		setData();
		
		setBackgroundResource(R.color.background_navigation);
	}
	
	private void setView(Context context)
	{
		// 播放列表按钮
		mPlayListIv = new QtImageWidget(context);
		mPlayListIv.setImage(R.drawable.mini_player_logo_playlist);
		mPlayListIv.setHighlightImage(R.drawable.mini_player_logo_playlist_s);
		mPlayListIv.setBorderColorResource(R.color.background_navigation);
		addView(mPlayListIv);
		
		//节目名
		mProgramNameTv = new QtTextWidget(context);
		mProgramNameTv.setTextSizeResource(R.integer.font_size_little);
		mProgramNameTv.setTextColorResource(R.color.font_inverse);
		addView(mProgramNameTv);
		
		// 暂停按钮
		mPlayStateIv = new QtImageWidget(context);
		mPlayStateIv.setImage(R.drawable.mini_player_logo_pause);
		mPlayStateIv.setHighlightImage(R.drawable.mini_player_logo_pause_s);
		addView(mPlayStateIv);

		// 切换为下一首按钮
		mPlayNextIv = new QtImageWidget(context);
		mPlayNextIv.setImage(R.drawable.mini_player_logo_next);
		mPlayNextIv.setHighlightImage(R.drawable.mini_player_logo_next_s);
		addView(mPlayNextIv);

		// 进度条
		mProgressBarPv = new QtProgressBarWidget(context);
		mProgressBarPv.setProgressColorResource(R.color.highlight_base);
		addView(mProgressBarPv);
	}
	
	private void setLayout()
	{
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mPlayListIv.setQtLayoutParams(720, 120, 80, 80, 20, 20);
		mProgramNameTv.setQtLayoutParams(720, 120, 380, 120, 110, 0);
		mPlayStateIv.setQtLayoutParams(720, 120, 80, 80, 510, 20);
		mPlayNextIv.setQtLayoutParams(720, 120, 80, 80, 620, 20);
		mProgressBarPv.setQtLayoutParams(720, 120, 720, 5, 0, 115);	
	}
	
	private void setListener()
	{
		mPlayListIv.setOnClickListener(this);
		mProgramNameTv.setOnClickListener(this);
		mPlayStateIv.setOnClickListener(this);
		mPlayNextIv.setOnClickListener(this);
		
		// Also runs from onAttachedToWindow, so the listeners are set again after a detach has
		// removed them.
		mPlayer=PlayerAgent.getInstance();
		mPlayer.setOnPreparingListener(this);
		mPlayer.setOnStartedListener(this);
		mPlayer.setOnPausedListener(this);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletedListener(this);
		mPlayer.setOnErrorListener(this);
	}
	
	private void setData()
	{
		
		mProgramNameTv.setText(mPlayer.getCurrentProgramName());
		
		// Routing through onStarted means a bar created during playback shows the started icon and
		// begins polling at once.
		if (mPlayer.isPlaying()) 
		{
			onStarted();
		}
	}
	
	// 开始轮询，更新进度条
	private void startUpdateTime()
	{
		mProgramNameTv.setText(mPlayer.getCurrentProgramName());
		// The maximum is read again on every start, so each new program gets its own length on the
		// bar.
		mProgressBarPv.setMax(mPlayer.getDuration());
		// Cancelling first keeps a single polling chain, even when onStarted fires more than once.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.post(mUpdateRunnable);
	}
	
	private void stopUpdateTime()
	{
		mHandler.removeCallbacks(mUpdateRunnable);
	}

	@Override
	public void onClick(QtWidget view)
	{
		if (view == mPlayListIv)
		{
			ArrayList<String> list=PlayerAgent.getInstance().getPlayList();
			// A null or empty playlist makes the tap do nothing.
			if(list==null||list.size()==0)
			{
				return;
			}
			// 播放列表不为空时才打开
			ControllerManager.getInstance().startController(MediaPlayListController.class);
		}
		else if (view == mPlayStateIv)
		{
			// The icon does not change here; it changes only in the player callbacks below.
			mPlayer.play();
		}
		else if (view == mPlayNextIv)
		{
			mPlayer.playNext();
		}
		else 
		{
			// 点击节目的标题，代表再次打开主播放页
			RedirectHelper.redirectToPlayerView();
		}
	}
	// 显示时监听播放器，并跟上它的状态
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		setListener();
		setData();
	}
	
	// 移除时停止轮询，不再监听播放器，再显示时由setData恢复
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Reuses onPaused to reset the icon and cancel the pending tick, so no tick runs after the
		// view leaves the window.
		onPaused();
		mPlayer.removeListener(this);
	}
	
	// 定时更新进度条
	class UpdateTimeRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Reschedules itself after each tick. Only stopUpdateTime ends the chain, and it is
			// called on pause, completion, error and detach.
			mProgressBarPv.setProgress(mPlayer.getCurrentPosition());
			// 每1s轮询一次
			mHandler.postDelayed(mUpdateRunnable, 1000);
		}
	};
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onPreparing() 
	{
		// 切换图标
		mPlayStateIv.setImage(R.drawable.mini_player_logo_refresh);
		mPlayStateIv.setHighlightImage(R.drawable.mini_player_logo_refresh_s);
	}
	
	/**
	 * Does nothing. The refresh icon set in onPreparing stays until onStarted, onPaused or
	 * onCompleted replaces it.
	 */
	@Override
	public void onPrepared()
	{
		
	}
	
	@Override
	public void onStarted()
	{
		// 切换图标
		mPlayStateIv.setImage(R.drawable.mini_player_logo_play);
		mPlayStateIv.setHighlightImage(R.drawable.mini_player_logo_play_s);
		
		// 开始更新进度
		startUpdateTime();
	}
	
	@Override
	public void onPaused()
	{
		// 切换图标
		mPlayStateIv.setImage(R.drawable.mini_player_logo_pause);
		mPlayStateIv.setHighlightImage(R.drawable.mini_player_logo_pause_s);
		
		// 停止更新进度
		stopUpdateTime();
	}
	
	/**
	 * Uses the same icons as onPaused, so a finished program shows the pause icon until the next
	 * start.
	 */
	@Override
	public void onCompleted()
	{
		// 切换图标
		mPlayStateIv.setImage(R.drawable.mini_player_logo_pause);
		mPlayStateIv.setHighlightImage(R.drawable.mini_player_logo_pause_s);
		
		// 停止更新进度
		stopUpdateTime();
	}
	
	/**
	 * Leaves the state icon as it was, so only polling stops.
	 */
	@Override
	public void onError(int errorType)
	{
		// 停止更新进度
		stopUpdateTime();
	}
}
