package fm.qingting.framework.media.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.media.entity.ProgramInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads programmes into DOWNLOAD_DIRECTORY through DownloadWorker, keeps a record of the
 * finished ones across restarts and tells every registered listener how each download ended.
 */
public class DownloadManager {
	public static final String DOWNLOAD_DIRECTORY = new File(MyApplication.getInstance().getExternalFilesDir(null),
			"download").getAbsolutePath();

	private static final String RECORD = "downloaded";

	private static DownloadManager mInstance;

	private DownloadHandler mHandler = new DownloadHandler();
	private DownloadWorker mWorker = new DownloadWorker(mHandler);
	private ArrayList<OnDownloadListener> mListeners = new ArrayList<OnDownloadListener>();

	public enum DownloadState {
		UNDOWNLOAD, DOWNLOADING, DOWNLOADED, FAILED
	}

	public static DownloadManager getInstance() {
		if (mInstance == null) {
			mInstance = new DownloadManager();
		}
		return mInstance;
	}

	private DownloadManager() {
	}

	private SharedPreferences getRecord() {
		return MyApplication.getInstance().getSharedPreferences(RECORD, Context.MODE_PRIVATE);
	}

	/**
	 * DOWNLOADED when a finished download of this programme is on record, else UNDOWNLOAD.
	 */
	public void attachDownloadState(ProgramInfo program) {
		if (getRecord().getBoolean(program.getIdentity(), false)) {
			program.setDownloadState(DownloadState.DOWNLOADED);
		} else {
			program.setDownloadState(DownloadState.UNDOWNLOAD);
		}
	}

	public void download(ProgramInfo program) {
		program.setDownloadState(DownloadState.DOWNLOADING);
		new File(DOWNLOAD_DIRECTORY).mkdirs();
		mWorker.download(program);
	}

	public void setOnDownloadListener(OnDownloadListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	/**
	 * Takes DownloadWorker's message 0 on the main thread: a finished download is put on record,
	 * and the listeners hear of it or of a failure, after which the programme is undownloaded.
	 */
	class DownloadHandler extends Handler {

		DownloadHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			ProgramInfo program = (ProgramInfo) msg.obj;
			if (program.getDownloadState() == DownloadState.DOWNLOADED) {
				getRecord().edit().putBoolean(program.getIdentity(), true).apply();
				for (OnDownloadListener listener : new ArrayList<OnDownloadListener>(mListeners)) {
					listener.onCompleted(program);
				}
			} else if (program.getDownloadState() == DownloadState.FAILED) {
				for (OnDownloadListener listener : new ArrayList<OnDownloadListener>(mListeners)) {
					listener.onFailed(program);
				}
				// a failure is not on record: the programme can be downloaded again
				program.setDownloadState(DownloadState.UNDOWNLOAD);
			}
		}
	}

	public interface OnDownloadListener {
		void onCompleted(ProgramInfo info);

		void onFailed(ProgramInfo info);
	}
}
