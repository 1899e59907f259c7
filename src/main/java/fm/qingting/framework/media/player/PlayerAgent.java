/*
 * Plays one programme at a time through a single MediaPlayer. play(program) releases any previous
 * player, builds a new one, tells preparing listeners and prepares asynchronously. onPrepared then
 * marks the agent prepared, tells prepared listeners and starts playback, which tells started
 * listeners. mPrepared guards every call that reads or moves the player, and onError clears it, so
 * a later play() prepares the programme again. Next and previous are found through the play list,
 * the RelationInfo that MediaManager holds under the programme's up-level list identity.
 */
package fm.qingting.framework.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.media.MediaManager;

import java.util.ArrayList;

/**
 * Plays one programme at a time over android.media.MediaPlayer: a downloaded programme's file,
 * else its play URL. The play list is the programme's own list. Every registered listener hears
 * each state change; times are seconds.
 */
public class PlayerAgent implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	/**
	 * Created on the first getInstance call.
	 */
	private static PlayerAgent mInstance;

	/**
	 * Replaced by a new MediaPlayer on each play(program); the old one is released first.
	 */
	private MediaPlayer mPlayer;
	/**
	 * Kept after completion or an error, so play() can start it again.
	 */
	private ProgramInfo mProgram;
	/**
	 * True only from onPrepared until the next play(program) or onError.
	 */
	private boolean mPrepared;

	private ArrayList<OnPreparingListener> mPreparingListeners = new ArrayList<OnPreparingListener>();
	private ArrayList<OnPreparedListener> mPreparedListeners = new ArrayList<OnPreparedListener>();
	private ArrayList<OnStartedListener> mStartedListeners = new ArrayList<OnStartedListener>();
	private ArrayList<OnPausedListener> mPausedListeners = new ArrayList<OnPausedListener>();
	private ArrayList<OnCompletedListener> mCompletedListeners = new ArrayList<OnCompletedListener>();
	private ArrayList<OnErrorListener> mErrorListeners = new ArrayList<OnErrorListener>();

	public static PlayerAgent getInstance() {
		if (mInstance == null) {
			mInstance = new PlayerAgent();
		}
		return mInstance;
	}

	private PlayerAgent() {
	}

	/**
	 * A call made while another programme is still preparing abandons that programme, because its
	 * player is released here.
	 */
	public void play(ProgramInfo program) {
		mProgram = program;
		// Cleared before the new player exists, so no getter reads a player that is still
		// preparing.
		mPrepared = false;
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		for (OnPreparingListener listener : new ArrayList<OnPreparingListener>(mPreparingListeners)) {
			listener.onPreparing();
		}
		try {
			// Example: a programme whose state is DOWNLOADED plays its download file name; any
			// other state, DOWNLOADING included, plays its play URL.
			if (program.getDownloadState() == DownloadManager.DownloadState.DOWNLOADED) {
				mPlayer.setDataSource(program.getDownloadFileName());
			} else {
				mPlayer.setDataSource(program.getPlayUrl());
			}
			mPlayer.prepareAsync();
		} catch (Exception e) {
			// heard after play returns, as MediaPlayer reports errors found while preparing
			final MediaPlayer player = mPlayer;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					// If another play(program) ran before this post, mPlayer is a newer player and
					// this error is dropped.
					if (player == mPlayer) {
						// Error listeners receive only MEDIA_ERROR_UNKNOWN for a failure to set
						// the source or start preparing.
						onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
			});
		}
	}

	/**
	 * Pauses while playing, else resumes; a programme that failed or was never prepared starts
	 * again.
	 */
	public void play() {
		if (mProgram == null) {
			return;
		}
		// Not prepared covers both preparing and failed, so calling play() during preparation
		// starts preparation over.
		if (!mPrepared) {
			play(mProgram);
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
			for (OnPausedListener listener : new ArrayList<OnPausedListener>(mPausedListeners)) {
				listener.onPaused();
			}
		} else {
			start();
		}
	}

	public void playNext() {
		// Example: at index 2 this plays index 3; when the programme is not in its list the index
		// is -1, so playNext plays index 0 and playPre asks for -2, which playAt ignores.
		playAt(getCurrentProgramIndex() + 1);
	}

	public void playPre() {
		playAt(getCurrentProgramIndex() - 1);
	}

	private void playAt(int index) {
		ArrayList<String> list = getPlayList();
		// Indexes past either end do nothing; the list does not wrap.
		if (mProgram != null && index >= 0 && index < list.size()) {
			BaseInfo info = MediaManager.getInstance().getBaseInfo(list.get(index));
			// An entry that is not a ProgramInfo is skipped and nothing plays.
			if (info instanceof ProgramInfo) {
				play((ProgramInfo) info);
			}
		}
	}

	public void seekTo(int position) {
		if (mPrepared) {
			// Position is in seconds: 90 becomes 90000 ms.
			mPlayer.seekTo(position * 1000);
		}
	}

	public boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	public int getDuration() {
		if (mPrepared) {
			// Milliseconds are truncated to whole seconds: 125900 gives 125.
			return mPlayer.getDuration() / 1000;
		}
		// Before preparing, the programme's own duration is shown instead.
		return mProgram == null ? 0 : mProgram.getDuration();
	}

	public int getCurrentPosition() {
		return mPrepared ? mPlayer.getCurrentPosition() / 1000 : 0;
	}

	public ProgramInfo getCurrentProgram() {
		return mProgram;
	}

	public String getCurrentProgramName() {
		return mProgram == null ? "" : mProgram.getName();
	}

	public String getCurrentProgramIdentity() {
		return mProgram == null ? null : mProgram.getIdentity();
	}

	public int getCurrentProgramIndex() {
		// Gives -1 when nothing is playing or the identity is not in the list.
		return getPlayList().indexOf(getCurrentProgramIdentity());
	}

	/**
	 * The identities of the current programme's list, as held; empty when nothing plays.
	 */
	public ArrayList<String> getPlayList() {
		if (mProgram != null) {
			BaseInfo list = MediaManager.getInstance().getBaseInfo(mProgram.getUplevelListIdentity());
			if (list instanceof RelationInfo && ((RelationInfo) list).getRelationList() != null) {
				return ((RelationInfo) list).getRelationList();
			}
		}
		// A new empty list each time, so callers can't change a shared one.
		return new ArrayList<String>();
	}

	private void start() {
		mPlayer.start();
		for (OnStartedListener listener : new ArrayList<OnStartedListener>(mStartedListeners)) {
			listener.onStarted();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mPrepared = true;
		for (OnPreparedListener listener : new ArrayList<OnPreparedListener>(mPreparedListeners)) {
			listener.onPrepared();
		}
		// Playback starts on its own, after the prepared listeners have run.
		start();
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		// Completion does not advance to the next programme; mPrepared stays true, so play() can
		// start the same player again.
		for (OnCompletedListener listener : new ArrayList<OnCompletedListener>(mCompletedListeners)) {
			listener.onCompleted();
		}
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		mPrepared = false;
		for (OnErrorListener listener : new ArrayList<OnErrorListener>(mErrorListeners)) {
			listener.onError(what);
		}
		// Returning true tells MediaPlayer the error was handled, so it does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Like the other setters, adds a listener only once; removeListener takes it out of every
	 * list.
	 */
	public void setOnPreparingListener(OnPreparingListener listener) {
		if (!mPreparingListeners.contains(listener)) {
			mPreparingListeners.add(listener);
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		if (!mPreparedListeners.contains(listener)) {
			mPreparedListeners.add(listener);
		}
	}

	public void setOnStartedListener(OnStartedListener listener) {
		if (!mStartedListeners.contains(listener)) {
			mStartedListeners.add(listener);
		}
	}

	public void setOnPausedListener(OnPausedListener listener) {
		if (!mPausedListeners.contains(listener)) {
			mPausedListeners.add(listener);
		}
	}

	public void setOnCompletedListener(OnCompletedListener listener) {
		if (!mCompletedListeners.contains(listener)) {
			mCompletedListeners.add(listener);
		}
	}

	public void setOnErrorListener(OnErrorListener listener) {
		if (!mErrorListeners.contains(listener)) {
			mErrorListeners.add(listener);
		}
	}

	/**
	 * Drops the listener from every list it was set on.
	 */
	public void removeListener(Object listener) {
		mPreparingListeners.remove(listener);
		mPreparedListeners.remove(listener);
		mStartedListeners.remove(listener);
		mPausedListeners.remove(listener);
		mCompletedListeners.remove(listener);
		mErrorListeners.remove(listener);
	}

	public interface OnPreparingListener {
		void onPreparing();
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnStartedListener {
		void onStarted();
	}

	public interface OnPausedListener {
		void onPaused();
	}

	public interface OnCompletedListener {
		void onCompleted();
	}

	public interface OnErrorListener {
		void onError(int errorType);
	}
}
