package fm.qingting;

import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.media.cache.MediaCache;
import fm.qingting.framework.media.media.cache.MediaDatabase;
import fm.qingting.framework.media.media.net.MediaRequest;
import fm.qingting.stub.ContentServer;

import java.lang.reflect.Field;

/**
 * The stand-in content server for tests: started once per JVM on a free 127.0.0.1 port, its URL in
 * the system property media.server. Call start() before MediaRequest is first loaded (its URLs are
 * fixed then).
 */
public class TestServer {

	public static synchronized String start() {
		String url = System.getProperty("media.server");
		if (url == null) {
			url = ContentServer.start(0);
			System.setProperty("media.server", url);
		}
		return url;
	}

	/**
	 * The media singletons outlive Robolectric's application of each test: drop them as a restart
	 * of the app would (the database kept) or a fresh install would (the database too).
	 */
	public static void restartApp(boolean keepDatabase) {
		Class<?>[] classes = keepDatabase ? new Class<?>[] { MediaManager.class, MediaRequest.class, MediaCache.class }
				: new Class<?>[] { MediaManager.class, MediaRequest.class, MediaCache.class, MediaDatabase.class };
		try {
			for (Class<?> c : classes) {
				Field field = c.getDeclaredField("mInstance");
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
