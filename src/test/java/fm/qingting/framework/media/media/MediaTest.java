/*
 * Integration tests that drive MediaManager and MediaRequest over HTTP against TestServer, then
 * compare what lands in the manager's lookup with what MediaDatabase stores. Every test starts the
 * server and resets the app in setUp. Replies reach a Heard listener, and await pumps the main
 * looper while polling, because the status callback arrives on the main thread. check combines
 * fetch, the cache lookup and the database lookup, and for a relation list it inspects the list's
 * first entry. Later tests cover paging, dispatch by identity, revalidation with 304, 404 and
 * reading back after a restart.
 */
package fm.qingting.framework.media.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fm.qingting.TestServer;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.entity.ActivityInfo;
import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.framework.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.RingtoneInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.cache.MediaDatabase;
import fm.qingting.framework.media.media.net.MediaRequest;
import fm.qingting.topic.helper.MediaHelper;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Media data through MediaManager and MediaRequest against the stand-in server and its catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/**
	 * Base address returned by TestServer.start. The media-center hosts are expected to equal it
	 * once the media center has been fetched.
	 */
	private String mServer;

	/**
	 * Records the last status code and whether it was delivered on the main looper's thread. A
	 * state of -1 means nothing has been heard yet, which is what the "mState >= 0" waits test.
	 */
	private static class Heard implements MediaManager.OnMediaResponseListener {
		int mState = -1;
		boolean mOnMain;

		@Override
		public void onMediaResponse(int state) {
			mState = state;
			mOnMain = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Before
	public void setUp() {
		mServer = TestServer.start();
		TestServer.restartApp(false);
	}

	/**
	 * Polls in 10 ms steps for at most millis/10 rounds, and idles the main looper each round so
	 * that posted callbacks run. The final idle runs anything posted after the last check. It
	 * never fails on a timeout, so callers assert afterwards, and the 304 test relies on that to
	 * wait 500 ms for a call that never comes.
	 */
	private static void await(BooleanSupplier done, int millis) {
		for (int i = 0; i < millis / 10 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns once the listener has heard any status, or after about five seconds.
	 */
	private static Heard fetch(String identity) {
		Heard heard = new Heard();
		MediaManager.getInstance().getBaseInfo(heard, identity);
		await(() -> heard.mState >= 0, 5000);
		return heard;
	}

	/**
	 * Polls until the database returns the identity, then reads it once more to return it.
	 */
	private static BaseInfo stored(String identity) {
		await(() -> MediaDatabase.getInstance().getBaseInfo(identity) != null, 5000);
		return MediaDatabase.getInstance().getBaseInfo(identity);
	}

	/**
	 * Fetches the identity and checks its first item, in the cache and in the database.
	 */
	private static BaseInfo check(String identity, Class<?> type, String name) {
		Heard heard = fetch(identity);
		assertEquals(identity, 200, heard.mState);
		assertTrue(identity, heard.mOnMain);
		BaseInfo held = MediaManager.getInstance().getBaseInfo(identity);
		// A relation list is checked through its first entry, and any other entity is checked
		// through itself.
		String first = held instanceof RelationInfo ? ((RelationInfo) held).getRelationList().get(0) : identity;
		BaseInfo item = MediaManager.getInstance().getBaseInfo(first);
		assertEquals(identity, type, item.getClass());
		assertEquals(identity, name, item.getName());
		// The database must hold the same class as the in-memory lookup for the same identity.
		assertEquals(identity, held.getClass(), stored(identity).getClass());
		assertEquals(identity, name, stored(first).getName());
		return item;
	}

	@Test
	public void eachKindBringsItsEntities() {
		// Picks today's character from the seven-character week string, which starts on Sunday
		// because DAY_OF_WEEK starts at 1. The listen-guide name is expected to end in that day.
		String today = "日一二三四五六".charAt(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1) + "";
		// Each row holds an identity, the class expected for its first item and that item's name.
		// The media-center row expects an empty name.
		Object[][] kinds = {
				{ "VirtualChannel+101", VirtualChannelInfo.class, "相声合集" },
				{ "LiveChannel+302", LiveChannelInfo.class, "相声小品台" },
				{ "VirtualProgram+20101", VirtualProgramInfo.class, "三国 第1回" },
				{ "Category+1+VirtualChannel", VirtualChannelInfo.class, "对口相声精选" },
				{ "VirtualChannel+101+VirtualProgram", VirtualProgramInfo.class, "相声集 第1回" },
				{ "Category+3+LiveChannel", LiveChannelInfo.class, "北京新闻广播" },
				{ "LiveChannel+301+LiveProgram+3", LiveProgramInfo.class, "早间新闻（周二）" },
				{ "Category+100002+Activity", ActivityInfo.class, "相声社专场" },
				{ "Category+0+MediaCenter", MediaCenterInfo.class, "" },
				{ "Category+0+Ringtone", RingtoneInfo.class, "起床啦" },
				{ "Category+0+Collection", VirtualChannelInfo.class, "相声合集" },
				{ "Category+0+Startup", ActivityInfo.class, "相声社专场" },
				{ "Category+0+Listenguid", LivingProgramInfo.class, "早间新闻（周" + today + "）" } };
		for (Object[] kind : kinds) {
			check((String) kind[0], (Class<?>) kind[1], (String) kind[2]);
		}
		// What the parsers leave to the formatter.
		LiveProgramInfo live = (LiveProgramInfo) MediaManager.getInstance().getBaseInfo("LiveProgram+30130");
		// The formatter turns the program's times into seconds since midnight, 7*3600 = 25200 to
		// 8*3600 = 28800, and its day into 3.
		assertEquals(7 * 3600, live.getStartTime());
		assertEquals(8 * 3600, live.getEndTime());
		assertEquals(3, live.getDayOfWeek());
		assertEquals("LiveChannel+301", live.getUplevelIdentity());
		assertEquals("VirtualChannel+201", MediaHelper.getVirtualProgram("20101").getUplevelIdentity());
		assertEquals("开机推荐", ((ActivityInfo) MediaManager.getInstance().getBaseInfo("Activity+1")).getDisplayName());
		assertEquals(mServer, MediaCenter.getInstance().getVirtualHlsIp());
		assertEquals(mServer, MediaCenter.getInstance().getLiveDownloadIp());
	}

	@Test
	public void listsAreOrderedAndPaged() {
		Heard heard = new Heard();
		// Ordered by "audience" with page 1 and size 1, the list holds a single channel, 102.
		MediaManager.getInstance().requestBaseInfoList(heard, "Category+1+VirtualChannel", "audience", 1, 1);
		await(() -> heard.mState >= 0, 5000);
		RelationInfo channels = (RelationInfo) MediaManager.getInstance().getBaseInfo("Category+1+VirtualChannel");
		assertEquals("[VirtualChannel+102]", channels.getRelationList().toString());

		String identity = "VirtualChannel+101+VirtualProgram";
		// Each row is a page number and the list size expected after asking for it. Page 2 appends
		// to the first ten, giving 12, and asking for page 1 again cuts the list back to 10. The
		// last entry is 10100 plus the size, for example VirtualProgram+10112.
		int[][] pages = { { 1, 10 }, { 2, 12 }, { 1, 10 } };
		for (int[] page : pages) {
			Heard paged = new Heard();
			MediaManager.getInstance().requestBaseInfoList(paged, identity, MediaManager.DEFAULT_ORDER, page[0], 10);
			await(() -> paged.mState >= 0, 5000);
			RelationInfo programs = (RelationInfo) MediaManager.getInstance().getBaseInfo(identity);
			assertEquals(page[1], programs.size());
			assertEquals("VirtualProgram+" + (10100 + page[1]), programs.getRelationList().get(page[1] - 1));
		}
	}

	@Test
	public void dispatchFollowsTheIds() {
		// The uplevel id of each category's first child equals the id in the asked identity: 0 for
		// the root and 1 for category 1.
		assertEquals(0, ((CategoryInfo) check("Category+0+Category", CategoryInfo.class, "相声")).getUplevelId());
		assertEquals(1, ((CategoryInfo) check("Category+1+Category", CategoryInfo.class, "经典相声")).getUplevelId());
		check("Billboard+1+Billboard", LiveChannelInfo.class, "相声小品台");
		check("Billboard+2+Billboard", VirtualProgramInfo.class, "相声集 第12回");
		check("Category+507+RecommendCategoryMain", VirtualChannelInfo.class, "对口相声精选");
		check("Category+1+RecommendCategoryMain", VirtualChannelInfo.class, "相声合集");
		check("Category+507+RecommendCategoryBanner", ActivityInfo.class, "相声社专场");
		check("Category+1+RecommendCategoryBanner", ActivityInfo.class, "听相声送门票");
		// Another billboard id asks nothing: the listener hears the untouched code 0.
		assertEquals(0, fetch("Billboard+3+Billboard").mState);
		assertNull(MediaManager.getInstance().getBaseInfo("Billboard+3+Billboard"));
	}

	@Test
	public void heldListIsRevalidatedWith304() {
		// An activity list expires at once, so asking again sends its last-modified value.
		String identity = "Category+100002+Activity";
		assertEquals(200, fetch(identity).mState);
		BaseInfo held = MediaManager.getInstance().getBaseInfo(identity);
		Heard again = new Heard();
		// The held list is handed back at once from getBaseInfoList.
		assertSame(held, MediaManager.getInstance().getBaseInfoList(again, identity));

		// The request is sent straight to MediaRequest, carrying the held update time as its
		// last-modified value, so the server answers 304.
		RequestIntent intent = new RequestIntent(again, identity);
		intent.setLastModified(held.getUpdateTime());
		MediaRequest.getInstance().request(intent);
		await(() -> intent.getResultCode() != 0, 5000);
		assertEquals(304, intent.getResultCode());
		// After a 304 the listener stays at -1 through the 500 ms wait, and the held object is not
		// replaced.
		await(() -> again.mState >= 0, 500);
		assertEquals(-1, again.mState);
		assertSame(held, MediaManager.getInstance().getBaseInfo(identity));
	}

	@Test
	public void unknownIdHears404() {
		Heard heard = fetch("VirtualChannel+999");
		assertEquals(404, heard.mState);
		assertTrue(heard.mOnMain);
		// A 404 leaves nothing to look up for that identity.
		assertNull(MediaHelper.getVirtualChannel("VirtualChannel+999"));
	}

	@Test
	public void listIsReadBackAfterRestart() {
		String identity = "VirtualChannel+102+VirtualProgram";
		assertEquals(200, fetch(identity).mState);
		stored(identity);
		// restartApp(true) follows the database write, and afterwards the list, with its three
		// programs, is read back.
		TestServer.restartApp(true);
		RelationInfo list = (RelationInfo) MediaManager.getInstance().getBaseInfo(identity);
		assertEquals(3, list.size());
		VirtualProgramInfo first = (VirtualProgramInfo) MediaManager.getInstance().getBaseInfo(list.getRelationList().get(0));
		assertEquals("对口相声 第1回", first.getName());
		// Looking up the program by its bare id gives the same object as the list entry.
		assertSame(first, MediaHelper.getVirtualProgram("10201"));
	}
}
