/*
 * Robolectric tests of DownloadManager against a local HTTP server that serves a fixed 10000-byte
 * body at /d/1.mp3 and a 404 for any other path. The server's handler blocks on a latch, so
 * download() can check the DOWNLOADING state before any answer. It then releases the latch and
 * polls the main looper until the manager reports through the listener callbacks, which this class
 * implements by recording events.
 */
package fm.qingting.framework.media.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest implements DownloadManager.OnDownloadListener {
	private HttpServer mServer;
	private byte[] mBody = new byte[10000];
	private List<String> mEvents = new ArrayList<String>();
	/**
	 * Released once per test by download(); every request waits on it.
	 */
	private CountDownLatch mAnswer = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < mBody.length; i++) {
			// The cast keeps the low eight bits, so i = 40 gives 280, stored as 24.
			mBody[i] = (byte) (i * 7);
		}
		// Port 0 takes a free port, read back below for the host string.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			try {
				mAnswer.await();
			} catch (InterruptedException e) {
			}
			boolean found = exchange.getRequestURI().getPath().equals("/d/1.mp3");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? mBody.length : -1);
			if (found) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(mBody);
				}
			}
			exchange.close();
		});
		mServer.start();
		String host = "127.0.0.1:" + mServer.getAddress().getPort();
		// Both hosts are this server's address; the tests below expect /d/1.mp3 to be fetched from
		// it.
		fm.qingting.framework.media.entity.EntityTest.setMediaCenter(host, host);
		Field field = DownloadManager.class.getDeclaredField("mInstance");
		field.setAccessible(true);
		// Clearing the singleton gives each test a fresh DownloadManager with this test as its
		// listener.
		field.set(null, null);
		DownloadManager.getInstance().setOnDownloadListener(this);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private VirtualProgramInfo program(int id, String path) {
		VirtualProgramInfo program = new VirtualProgramInfo();
		program.setId(id);
		program.setDownloadPath(path);
		// Removes a file left by an earlier run, so the programme starts as UNDOWNLOAD.
		new File(program.getDownloadFileName()).delete();
		return program;
	}

	private void download(ProgramInfo program) throws InterruptedException {
		assertEquals(DownloadManager.DownloadState.UNDOWNLOAD, program.getDownloadState());
		DownloadManager.getInstance().download(program);
		assertEquals(DownloadManager.DownloadState.DOWNLOADING, program.getDownloadState());
		mAnswer.countDown();
		// Up to 500 rounds of 10 ms, about five seconds; idling the main looper lets callbacks
		// posted there run.
		for (int i = 0; i < 500 && mEvents.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void downloadEndsWithTheServedBytesOnRecord() throws Exception {
		VirtualProgramInfo program = program(1, "/d/1.mp3");
		download(program);
		assertEquals(Arrays.asList("completed 1"), mEvents);
		assertEquals(DownloadManager.DownloadState.DOWNLOADED, program.getDownloadState());
		assertArrayEquals(mBody, Files.readAllBytes(new File(program.getDownloadFileName()).toPath()));

		VirtualProgramInfo again = new VirtualProgramInfo();
		again.setId(1);
		// A new object with the same id reads DOWNLOADED, so the state comes from what is on
		// record for the id, not from the first object.
		assertEquals(DownloadManager.DownloadState.DOWNLOADED, again.getDownloadState());
	}

	@Test
	public void partialFileResumes() throws Exception {
		VirtualProgramInfo program = program(1, "/d/1.mp3");
		new File(DownloadManager.DOWNLOAD_DIRECTORY).mkdirs();
		try (FileOutputStream out = new FileOutputStream(program.getDownloadFileName())) {
			out.write(mBody, 0, 4096);
		}
		download(program);
		assertEquals(Arrays.asList("completed 1"), mEvents);
		// The file ends byte-equal to the 10000-byte body, not the 4096-byte prefix plus a full
		// copy.
		assertArrayEquals(mBody, Files.readAllBytes(new File(program.getDownloadFileName()).toPath()));
	}

	@Test
	public void missingFileFails() throws Exception {
		VirtualProgramInfo program = program(2, "/d/2.mp3");
		download(program);
		assertEquals(Arrays.asList("failed 2"), mEvents);
		// A 404 reports failure and puts the state back to UNDOWNLOAD.
		assertEquals(DownloadManager.DownloadState.UNDOWNLOAD, program.getDownloadState());
	}

	@Override
	public void onCompleted(ProgramInfo info) {
		mEvents.add("completed " + info.getId());
	}

	@Override
	public void onFailed(ProgramInfo info) {
		mEvents.add("failed " + info.getId());
	}
}
