/*
 * Lazily makes one process-wide cached thread pool, which starts threads as needed and reuses idle
 * ones. execute hands a task to it without waiting.
 */
package fm.qingting.framework.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool that network requests and downloads run on.
 */
public class ThreadPool {
	private static ThreadPool mInstance;

	private ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static synchronized ThreadPool getInstance() {
		if (mInstance == null) {
			mInstance = new ThreadPool();
		}
		return mInstance;
	}

	private ThreadPool() {
	}

	public void execute(Runnable runnable) {
		mExecutor.execute(runnable);
	}
}
