package fm.qingting;

import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.media.cache.MediaCache;
import fm.qingting.framework.media.media.cache.MediaDatabase;
import fm.qingting.framework.media.media.net.MediaRequest;
import fm.qingting.stub.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * The stand-in content server for tests: started once per JVM on a free 127.0.0.1 port with the
 * catalog below, its URL in the system property media.server. Call start() before MediaRequest is
 * first loaded (its URLs are fixed then).
 */
public class TestServer {

	public static synchronized String start() {
		String url = System.getProperty("media.server");
		if (url == null) {
			url = ContentServer.start(0, catalog());
			System.setProperty("media.server", url);
		}
		return url;
	}

	/**
	 * The shipped catalog, a root category of live channels and ten more 评书 albums, 290 of 23
	 * programmes.
	 */
	private static File catalog() {
		String channel = "{\"id\":%d,\"name\":\"评书%1$d\",\"parentid\":2,\"catid\":2,\"dimensionid\":2,\"updatetime\":%d,"
				+ "\"audience\":1,\"desc\":\"\",\"cover\":\"\",\"thumb\":\"\",\"subtype\":\"album\",\"outline\":\"\"},\n";
		String program = "{\"id\":%d,\"name\":\"第%1$d回\",\"channelid\":290,\"updatetime\":1,\"duration\":60,"
				+ "\"mediainfo\":{\"download\":\"/audio/a.wav\",\"transcode\":{\"hls\":\"/audio/a.wav\"}}},\n";
		StringBuilder channels = new StringBuilder(), programs = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			channels.append(String.format(channel, 290 + i, 1700300000 - i));
		}
		for (int i = 0; i < 23; i++) {
			programs.append(String.format(program, 29000 + i));
		}
		try {
			File file = new File("target/test-catalog.json");
			Files.writeString(file.toPath(), Files.readString(new File("stubs/catalog.json").toPath())
					.replace("\n],\n\"channels\": [", ",\n{\"id\":4,\"name\":\"电台\",\"parentid\":0,\"itemtype\":\"Channel\"}\n],\n\"channels\": [\n" + channels)
					.replace("\"programs\": [", "\"programs\": [\n" + programs));
			return file;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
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
