/*
 * UI tests of downloading from the channel page, from the player controller and from the batch
 * download list. They check button labels, toasts, that the saved bytes equal the server's file,
 * and that a downloaded programme plays from its local file after a restart. Each test builds on
 * AppCase's launch and, except the failure test, on openChannel.
 */
package fm.qingting.topic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;

import fm.qingting.Screen;
import fm.qingting.TestServer;
import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.cache.MediaCache;
import fm.qingting.framework.media.media.cache.MediaDatabase;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.topic.componet.download.DownloadProgramListController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class DownloadScreensTest extends AppCase {

	/**
	 * The first button widget inside the programme row at that index, which carries the row's
	 * download state as text.
	 */
	private QtButtonWidget button(int row) {
		return widget(views("ProgramItemView").get(row), QtButtonWidget.class, 0);
	}

	@Test
	public void rowDownloadsTheServersFileAndPlaysItAfterARestart() throws Exception {
		openChannel();
		ProgramInfo program = program(0);
		// Tapping the row at the button's position starts that programme's download, and the wait
		// lasts until the label reads "已下载".
		Screen.tap(views("ProgramItemView").get(0), button(0));
		waitFor(() -> "已下载".equals(button(0).getText()));
		// The file at the programme's download path on the server must match the saved file byte
		// for byte.
		try (InputStream in = new URL(TestServer.start() + program.getDownloadPath()).openStream()) {
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(program.getDownloadFileName()).toPath()));
		}

		// After a restart that keeps stored data and a fresh download manager, the row must still
		// show its downloaded label.
		TestServer.restartApp(true);
		restart(DownloadManager.class, "mInstance");
		launch();
		openChannel();
		assertEquals("已下载", button(0).getText());
		// Registers the local file path with the shadow player, so playing the downloaded
		// programme can start from that file.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(program.getDownloadFileName()),
				new ShadowMediaPlayer.MediaInfo(program.getDuration() * 1000, 0));
		Screen.tap(views("ProgramItemView").get(0), widget(views("ProgramItemView").get(0), QtTextWidget.class, 0));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		MediaPlayer player = (MediaPlayer) field(PlayerAgent.getInstance(), "mPlayer");
		// The player's data source is the local file, not the server URL.
		assertEquals(DataSource.toDataSource(program.getDownloadFileName()), shadowOf(player).getDataSource());
	}

	@Test
	public void fileTheServerLacksFails() {
		Screen.tap(views("CategoryItemView").get(1));
		waitFor(() -> !views("VirtualChannelItemView").isEmpty());
		Screen.tap(views("VirtualChannelItemView").get(0));
		waitFor(() -> views("ProgramItemView").size() > 1);
		// The second category's channel holds a programme under "/lost/", which the server lacks.
		// The test uses whichever of the first two rows that is.
		int row = program(0).getDownloadPath().startsWith("/lost/") ? 0 : 1;
		// A one-element array lets the anonymous listener increase the count.
		int[] failures = { 0 };
		DownloadManager.getInstance().setOnDownloadListener(new DownloadManager.OnDownloadListener() {
			public void onCompleted(ProgramInfo info) {
			}

			public void onFailed(ProgramInfo info) {
				failures[0]++;
			}
		});
		Screen.tap(views("ProgramItemView").get(row), button(row));
		waitFor(() -> "下载失败".equals(button(row).getText()));
		// tried again
		Screen.tap(views("ProgramItemView").get(row), button(row));
		// Each attempt reports onFailed once, so two failures mean the retry also ran. The
		// programme then returns to UNDOWNLOAD.
		waitFor(() -> failures[0] == 2);
		assertEquals(DownloadManager.DownloadState.UNDOWNLOAD, program(row).getDownloadState());
	}

	@Test
	public void downloadListFillsWhenTheProgrammesArrive() {
		openChannel();
		String identity = mChannel.getListIdentity();
		waitFor(() -> MediaDatabase.getInstance().getBaseInfo(identity) != null);
		// Removing the list from both the database and the in-memory cache makes the download
		// screen fetch it again. The screen must then fill with three rows once the list arrives.
		MediaDatabase.getInstance().getWritableDatabase().delete("media", "identity = ?", new String[] { identity });
		((Map<?, ?>) field(MediaCache.getInstance(), "mCache")).remove(identity);
		Screen.tap(views("OperatorItemView").get(2));
		waitFor(() -> Screen.find(current(), ListView.class).getCount() == 3);
	}

	@Test
	public void playerDownloadsTheProgrammePlaying() {
		openChannel();
		Screen.tap(views("ProgramItemView").get(1), widget(views("ProgramItemView").get(1), QtTextWidget.class, 0));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		// Playback is tapped through the controller's image widget at index 3, and the test waits
		// until playing resumes before reading the current programme.
		Screen.tap(views("MediaControllerView").get(0), widget(views("MediaControllerView").get(0), QtImageWidget.class, 3));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		ProgramInfo playing = PlayerAgent.getInstance().getCurrentProgram();
		QtImageWidget download = widget(views("MediaControllerView").get(0), QtImageWidget.class, 4);
		// The first tap on the controller's download image shows "开始下载". Once the programme is
		// downloaded, a second tap shows "已经下载" instead.
		Screen.tap(views("MediaControllerView").get(0), download);
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		waitFor(() -> playing.getDownloadState() == DownloadManager.DownloadState.DOWNLOADED);
		Screen.tap(views("MediaControllerView").get(0), download);
		assertEquals("已经下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadListDownloadsExactlyTheChosen() {
		openChannel();
		Screen.tap(views("OperatorItemView").get(2));
		assertTrue(current() instanceof DownloadProgramListController);
		ChoiceAdapter adapter = (ChoiceAdapter) Screen.find(current(), ListView.class).getAdapter();
		ChooseAndConfirmView bar = Screen.find(current(), ChooseAndConfirmView.class);
		QtButtonWidget choose = widget(bar, QtButtonWidget.class, 0);
		// The first button toggles choosing every row, and its label changes to match. A second
		// tap empties the choice.
		Screen.tap(bar, choose);
		assertEquals(adapter.getCount(), adapter.getChosenItems().size());
		assertEquals("取消全选", choose.getText());
		Screen.tap(bar, choose);
		assertTrue(adapter.getChosenItems().isEmpty());

		QtView first = views("DownloadProgramItemView").get(0);
		for (QtView row : Arrays.asList(first, views("DownloadProgramItemView").get(2))) {
			Screen.tap(row);
			// ListView hands an item click on after its pressed-state delay
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// Rows 0 and 2 are chosen in the order they were tapped.
		assertEquals(Arrays.asList(adapter.getItem(0), adapter.getItem(2)), adapter.getChosenItems());
		// The confirm button clears the choice and starts the downloads. Exactly two rows must end
		// up labelled "已下载", including the first one.
		Screen.tap(bar, widget(bar, QtButtonWidget.class, 1));
		assertTrue(adapter.getChosenItems().isEmpty());
		waitFor(() -> Screen.texts(current()).stream().filter("已下载"::equals).count() == 2);
		assertTrue(Screen.texts(first).contains("已下载"));
	}
}
