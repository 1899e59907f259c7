package fm.qingting.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import fm.qingting.Screen;
import fm.qingting.TestServer;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.mymedia.CollectionCenter;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.category.CategoryController;
import fm.qingting.topic.componet.category.FrontPageController;
import fm.qingting.topic.componet.media.VirtualChannelController;
import fm.qingting.topic.componet.media.VirtualChannelProfileController;
import fm.qingting.topic.componet.player.MediaPlayListController;
import fm.qingting.topic.componet.player.MediaPlayerController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;

public class ScreensTest extends AppCase {

	private void back() {
		NavigationBarView bar = Screen.find(current(), NavigationBarView.class);
		Screen.tap(bar, widget(bar, QtImageWidget.class, 0));
	}

	private void playRow(int row) {
		Screen.tap(views("ProgramItemView").get(row), widget(views("ProgramItemView").get(row), QtTextWidget.class, 0));
		waitFor(PlayerAgent.getInstance()::isPlaying);
	}

	private QtView controls() {
		return views("MediaControllerView").get(0);
	}

	@Test
	public void frontPageOpensACategoryAndComesBack() {
		assertEquals(Arrays.asList("相声", "评书"), texts());
		Screen.tap(views("CategoryItemView").get(0));
		waitFor(() -> !views("VirtualChannelItemView").isEmpty());
		assertTrue(current() instanceof CategoryController);
		assertEquals("相声", texts().get(0));
		assertTrue(texts().containsAll(Arrays.asList("对口相声精选", "相声合集")));

		back();
		assertTrue(current() instanceof FrontPageController);
	}

	@Test
	public void pagesListEveryChannelAndProgramme() {
		Screen.tap(views("CategoryItemView").get(1));
		waitFor(() -> Screen.find(current(), ListView.class).getCount() == 12);
		Screen.tap(views("VirtualChannelItemView").get(1));
		waitFor(() -> texts().contains("节目列表(23)"));
		assertEquals(23, Screen.find(current(), ListView.class).getCount());
	}

	@Test
	public void channelPageShowsTheChannelAndItsProfile() {
		openChannel();
		assertTrue(current() instanceof VirtualChannelController);
		VirtualChannelInfo channel = mChannel;
		RelationInfo list = (RelationInfo) MediaManager.getInstance().getBaseInfo(channel.getListIdentity());
		ProgramInfo first = program(0);
		assertTrue(texts().containsAll(Arrays.asList(channel.getName(), channel.getDescription(),
				"节目列表(" + list.size() + ")", first.getName(), "时长：" + TimeHelper.getDuration(first.getDuration()), "下载")));
		QtView header = views("ChannelInfoView").get(0);
		waitFor(() -> field(widget(header, QtNetImageWidget.class, 1), "mBitmap") != null);

		Screen.tap(header);
		assertTrue(current() instanceof VirtualChannelProfileController);
		assertTrue(texts().containsAll(Arrays.asList(channel.getName(), channel.getDescription())));
		Screen.tap(current());
		assertTrue(current() instanceof VirtualChannelController);
	}

	@Test
	public void collectingSurvivesARestartAndShowsInThePlayer() throws Exception {
		openChannel();
		String identity = mChannel.getIdentity();
		waitFor(() -> field(CollectionCenter.class, "mCollection") != null);
		Screen.tap(views("OperatorItemView").get(0));
		assertEquals(R.drawable.channel_logo_collected, image(widget(views("OperatorItemView").get(0), QtImageWidget.class, 0)));

		restart(CollectionCenter.class, "mCollection", CollectionCenter.class, "mLoading");
		launch();
		openChannel();
		waitFor(() -> CollectionCenter.hasCollection(identity));
		assertEquals(R.drawable.channel_logo_collected, image(widget(views("OperatorItemView").get(0), QtImageWidget.class, 0)));

		playRow(0);
		QtImageWidget collection = widget(controls(), QtImageWidget.class, 6);
		assertEquals(R.drawable.player_logo_collected, image(collection));
		Screen.tap(controls(), collection);
		assertFalse(CollectionCenter.hasCollection(identity));
		assertEquals(R.drawable.player_logo_collection, image(collection));
		back();
		assertEquals(R.drawable.channel_logo_collection, image(widget(views("OperatorItemView").get(0), QtImageWidget.class, 0)));
	}

	@Test
	public void shareOffersTheChannelToTheChooser() {
		openChannel();
		String name = mChannel.getName();
		Screen.tap(views("OperatorItemView").get(1));
		playRow(0);
		Screen.tap(controls(), widget(controls(), QtImageWidget.class, 0));
		for (int i = 0; i < 2; i++) {
			Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(name));
		}
	}

	@Test
	public void playerPlaysPausesSeeksAndStopsOnError() {
		openChannel();
		ProgramInfo first = program(0);
		playRow(0);
		assertTrue(current() instanceof MediaPlayerController);
		MediaPlayer player = (MediaPlayer) field(PlayerAgent.getInstance(), "mPlayer");
		String url = TestServer.start() + first.getPlayPath() + "?deviceid=" + MyApplication.getInstance().getDeviceId_2();
		assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
		assertTrue(texts().containsAll(Arrays.asList(mChannel.getName(), TimeHelper.getDuration(first.getDuration()))));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(texts().contains("00:03"));
		QtImageWidget state = widget(controls(), QtImageWidget.class, 2);
		Screen.tap(controls(), state);
		assertFalse(PlayerAgent.getInstance().isPlaying());
		assertEquals(R.drawable.player_logo_pause, image(state));
		Screen.tap(controls(), state);
		assertTrue(PlayerAgent.getInstance().isPlaying());
		assertEquals(R.drawable.player_logo_play, image(state));

		Screen.tap(controls(), Screen.find(controls(), QtProgressBarWidget.class));
		assertEquals(first.getDuration() / 2, PlayerAgent.getInstance().getCurrentPosition(), first.getDuration() / 50);

		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(R.drawable.player_logo_pause, image(state));
		String time = widget(controls(), QtTextWidget.class, 0).getText();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time, widget(controls(), QtTextWidget.class, 0).getText());
	}

	@Test
	public void nextAndPreviousMoveThroughThePlayList() {
		openChannel();
		QtView mini = views("MiniPlayerView").get(0);
		Screen.tap(mini, widget(mini, QtImageWidget.class, 0));
		assertTrue(current() instanceof VirtualChannelController);
		String[] names = { program(0).getName(), program(1).getName(), program(2).getName() };

		playRow(0);
		Screen.tap(controls(), widget(controls(), QtImageWidget.class, 3));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		assertEquals(names[1], PlayerAgent.getInstance().getCurrentProgramName());
		Screen.tap(controls(), widget(controls(), QtImageWidget.class, 5));
		assertTrue(current() instanceof MediaPlayListController);
		RelationInfo list = (RelationInfo) MediaManager.getInstance().getBaseInfo(mChannel.getListIdentity());
		assertTrue(texts().contains("节目播放列表(" + list.size() + ")"));
		assertEquals(names[1], chosen());
		Screen.tap(views("PlayListItemView").get(2));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		assertEquals(names[2], chosen());

		back();
		assertOnlyShownViewsHearThePlayer();
		Screen.tap(controls(), widget(controls(), QtImageWidget.class, 1));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		assertEquals(names[1], PlayerAgent.getInstance().getCurrentProgramName());
		back();
		assertTrue(current() instanceof VirtualChannelController);
		assertEquals(View.VISIBLE, widget(views("ProgramItemView").get(1), QtLineWidget.class, 0).getVisibility());
		mini = views("MiniPlayerView").get(0);
		assertTrue(Screen.texts(mini).contains(names[1]));
		Screen.tap(mini, widget(mini, QtImageWidget.class, 2));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		assertEquals(names[2], PlayerAgent.getInstance().getCurrentProgramName());
		Screen.tap(mini, widget(mini, QtImageWidget.class, 1));
		assertFalse(PlayerAgent.getInstance().isPlaying());
		Screen.tap(mini, widget(mini, QtTextWidget.class, 0));
		assertTrue(current() instanceof MediaPlayerController);
	}

	@Test
	public void channelPageFollowsThePlayer() {
		openChannel();
		playRow(0);
		QtView panel = controls();
		back();
		String time = widget(panel, QtTextWidget.class, 0).getText();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time, widget(panel, QtTextWidget.class, 0).getText());
		assertOnlyShownViewsHearThePlayer();
		assertEquals(View.VISIBLE, mark(0));
		QtView mini = views("MiniPlayerView").get(0);
		Screen.tap(mini, widget(mini, QtImageWidget.class, 2));
		waitFor(PlayerAgent.getInstance()::isPlaying);
		assertEquals(View.VISIBLE, mark(1));
		assertEquals(View.INVISIBLE, mark(0));

		back();
		Screen.tap(views("VirtualChannelItemView").get(1));
		waitFor(() -> !views("ProgramItemView").isEmpty());
		assertEquals(R.drawable.mini_player_logo_play, image(widget(views("MiniPlayerView").get(0), QtImageWidget.class, 1)));
	}

	private void assertOnlyShownViewsHearThePlayer() {
		for (String list : new String[] { "mPreparingListeners", "mStartedListeners", "mPreparedListeners" }) {
			for (Object listener : (List<?>) field(PlayerAgent.getInstance(), list)) {
				assertTrue(((View) listener).isAttachedToWindow());
			}
		}
	}

	private int mark(int row) {
		return widget(views("ProgramItemView").get(row), QtLineWidget.class, 0).getVisibility();
	}

	@Test
	public void playerScreenHearsAProgrammeTheHostRefuses() {
		Screen.tap(views("CategoryItemView").get(1));
		waitFor(() -> !views("VirtualChannelItemView").isEmpty());
		Screen.tap(views("VirtualChannelItemView").get(0));
		waitFor(() -> !views("ProgramItemView").isEmpty());
		Screen.tap(views("ProgramItemView").get(0), widget(views("ProgramItemView").get(0), QtTextWidget.class, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.player_logo_pause, image(widget(controls(), QtImageWidget.class, 2)));
	}

	private String chosen() {
		for (QtView row : views("PlayListItemView")) {
			if (row.getUIState() == 1) {
				return Screen.texts(row).get(0);
			}
		}
		return null;
	}
}
