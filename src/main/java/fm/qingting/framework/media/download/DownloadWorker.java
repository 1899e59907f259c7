/*
 * Downloads a program's file on a pool thread and reports the result through a handler. download
 * hands each non-null program to the shared ThreadPool as a DownloadRunnable. The runnable
 * requests the URL, compares the length already on disk with the response length, and appends only
 * the missing tail to the file. Progress, size and state are written into the ProgramInfo as bytes
 * arrive, and changing its state away from DOWNLOADING stops the copy loop. Each run ends with a
 * message whose what is 0 and which carries the program.
 */
package fm.qingting.framework.media.download;

import android.util.Log;

import fm.qingting.framework.base.util.HttpPool;
import fm.qingting.framework.base.util.ThreadPool;
import fm.qingting.framework.media.entity.ProgramInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpEntity;

class DownloadWorker {
	private static final String TAG = "Downloader";
	private ThreadPool mThreadPool = ThreadPool.getInstance();
	private HttpPool mHttpPool = HttpPool.getInstance();
	private DownloadManager.DownloadHandler mHandler;
	
	public DownloadWorker(DownloadManager.DownloadHandler handler) {
		mHandler = handler;
	}
	
	public void download(ProgramInfo program) {
		if (program != null) {
			mThreadPool.execute(new DownloadRunnable(program));
		}
	}
	
	class DownloadRunnable implements Runnable {
		private ProgramInfo mProgram;
		
		public DownloadRunnable(ProgramInfo program) {
			this.mProgram = program;
		}

		@Override
		public void run() {
			HttpPool.HttpResult httpResult;
			
			// 601 表示超时，重试
			do {
				// No attempt count is kept: the request is repeated for as long as the pool
				// reports STATUS_TIMEOUT.
				httpResult = mHttpPool.getHttpEntity(this.mProgram.getDownloadUrl());
			} while (httpResult.statusCode == HttpPool.STATUS_TIMEOUT);
			
			if (httpResult.statusCode == HttpURLConnection.HTTP_OK) {
				HttpEntity httpEntity = httpResult.entity;
				try {
					// 需要下载的节目
					File file = new File(mProgram.getDownloadFileName());
					// 已经下载的文件大小
					int downloadedLength = (int) file.length();
					// 节目真实大小
					int fileLength = (int) httpEntity.getContentLength();
					// There are three cases by local size. If the file is larger than the
					// response, it cannot be a prefix, so it is deleted and the download starts
					// over. If the sizes are equal, the file is complete, so the method reports
					// DOWNLOADED and returns before the final send. If it is smaller, the code
					// falls through to resume. When getContentLength gives -1 for an unknown
					// length, any local length takes the first branch.
					if (downloadedLength > fileLength) {
						file.delete();
						downloadedLength = 0;
					} else if (downloadedLength == fileLength){
						mProgram.setDownloadFileSize(fileLength);
						mProgram.setDownloadProgress(downloadedLength);
						mProgram.setDownloadState(DownloadManager.DownloadState.DOWNLOADED);
						mHandler.sendMessage(mHandler.obtainMessage(0, mProgram));
						return;
					}
					mProgram.setDownloadProgress(downloadedLength);
					mProgram.setDownloadFileSize(fileLength);

					BufferedInputStream reader = new BufferedInputStream(httpEntity.getContent());
					// The file is opened for append, so bytes already on disk are kept. The
					// response's first downloadedLength bytes are skipped below, so with 4096 bytes
					// on disk writing resumes at byte 4096.
					BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(file, true));

					long skip = downloadedLength;
					long skipped = -1;
					// skip may move fewer bytes than asked, so it loops; a return of 0 ends the
					// loop so a stream that stops advancing cannot spin.
					while (skip > 0 && skipped != 0) {
						skipped = reader.skip(skip);
						skip -= skipped;
					}
					byte[] buffer = new byte[1024];
					int length = -1;
					
					// The state is re-read after every block of up to 1024 bytes, so another
					// thread changing it ends the copy after the current block; progress includes
					// the resumed prefix.
					while((length = reader.read(buffer, 0, buffer.length)) != -1 && mProgram.getDownloadState() == DownloadManager.DownloadState.DOWNLOADING) {
						writer.write(buffer, 0, length);
						downloadedLength += length;
						mProgram.setDownloadProgress(downloadedLength);
					}
					reader.close();
					writer.close();
					// Only an uninterrupted copy is promoted to DOWNLOADED; a state set elsewhere
					// during the copy is left as it is.
					if (mProgram.getDownloadState() == DownloadManager.DownloadState.DOWNLOADING) {
						mProgram.setDownloadState(DownloadManager.DownloadState.DOWNLOADED);
					}
				} catch (Exception e) {
					// Any I/O or entity error marks the program FAILED and still reaches the final
					// message below.
					mProgram.setDownloadState(DownloadManager.DownloadState.FAILED);
					Log.e(TAG, String.valueOf(e));
				}
			} else {
				mProgram.setDownloadState(DownloadManager.DownloadState.FAILED);
			}
			
			mHandler.sendMessage(mHandler.obtainMessage(0, this.mProgram));
		}
	}
}
