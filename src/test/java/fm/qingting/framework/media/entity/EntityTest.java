/*
 * Unit tests that build media entities from hand-made JSON or through setters, then check what
 * their getters derive. The checks cover play paths chosen by weekday and clock, URLs joined from
 * the media-center hosts and the device id, alarm day masks, identity strings, expiry times, and
 * the errors raised for missing keys. setMediaCenter fills the MediaCenter singleton that the URL
 * getters read, so it runs before any URL assertion. The tests run under Robolectric so that the
 * Android classes the entities use are available.
 */
package fm.qingting.framework.media.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.media.center.MediaCenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

	public static void setMediaCenter(String liveHost, String virtualHost) throws JSONException {
		ArrayList<MediaCenterInfo> list = new ArrayList<MediaCenterInfo>();
		// Each pair holds the location name first and then the host.
		for (String[] entry : new String[][] { { "live", liveHost }, { "virtual", virtualHost } }) {
			MediaCenterInfo info = new MediaCenterInfo();
			info.fromJson(new JSONObject().put("location", entry[0])
					.put("hls", new JSONObject().put("sdomain", entry[1]).put("mdomain", entry[1]).put("testpath", "/t")
							.put("sbackupips", new org.json.JSONArray()).put("mbackupips", new org.json.JSONArray()))
					.put("download", new JSONObject().put("domain", entry[1]).put("testpath", "/t")
							.put("backupips", new org.json.JSONArray())));
			list.add(info);
		}
		MediaCenter.getInstance().setMediaCenterList(list);
	}

	/**
	 * Builds a mediainfo object. The replay hls is the transcode hls plus ".replay", which is why
	 * a channel with hls "/live/5" yields a replay URL ending "/live/5.replay".
	 */
	private static JSONObject media(String download, String hls) throws JSONException {
		return new JSONObject().put("download", download).put("transcode", new JSONObject().put("hls", hls))
				.put("replay", new JSONObject().put("hls", hls + ".replay"));
	}

	@Test
	public void livePlayPathFollowsWeekdayAndClock() {
		LiveProgramInfo program = new LiveProgramInfo();
		program.setReplayPath("/replay");
		program.setLivePlayPath("/live");
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so days 0 and 8 below lie
		// outside that range and probe the two fall-backs.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

		program.setDayOfWeek(0);
		assertEquals("/replay", program.getPlayPath());
		program.setDayOfWeek(8);
		assertEquals(ProgramInfo.NO_PLAY_URL, program.getPlayPath());

		// Times are seconds since midnight. A window starting at 86400 (the end of today) gives
		// the replay path, a window 0 to 86400 covering all of today gives the live path, and a
		// window that ended before midnight (-10 to -1) gives no URL and a negative timer.
		program.setDayOfWeek(today);
		program.setStartTime(86400);
		program.setEndTime(90000);
		assertEquals("/replay", program.getPlayPath());
		program.setStartTime(0);
		program.setEndTime(86400);
		assertEquals("/live", program.getPlayPath());
		program.setStartTime(-10);
		program.setEndTime(-1);
		assertEquals(ProgramInfo.NO_PLAY_URL, program.getPlayPath());
		assertTrue(program.getTimerTime() < 0);
	}

	@Test
	public void urlsComeFromMediaCenterAndDeviceId() throws JSONException {
		setMediaCenter("127.0.0.1:81", "localhost:82");
		// The device id is read twice to show it stays the same between calls, since every
		// expected URL below appends it.
		String device = MyApplication.getInstance().getDeviceId_2();
		assertEquals(device, MyApplication.getInstance().getDeviceId_2());

		VirtualProgramInfo program = new VirtualProgramInfo();
		program.fromJson(new JSONObject().put("id", 7).put("name", "p").put("updatetime", 60).put("duration", 90)
				.put("mediainfo", media("/d/7.mp3", "/h/7.m3u8")).put("broadcasters", new org.json.JSONArray().put(new JSONObject()
						.put("id", 1).put("name", "老李").put("title", "t").put("avatar", "a").put("belongsRadio", "r"))));
		assertEquals("老李", program.getBroadcasters().get(0).getName());
		// Virtual programs are expected on the virtual host (port 82), while live programs and
		// channels are expected on the live host (port 81). Each URL gets "?deviceid=" plus the
		// id.
		assertEquals("http://127.0.0.1:82/h/7.m3u8?deviceid=" + device, program.getPlayUrl());
		assertEquals("http://127.0.0.1:82/d/7.mp3?deviceid=" + device, program.getDownloadUrl());
		assertTrue(program.getDownloadFileName().endsWith("/7.mp3"));

		LiveProgramInfo live = new LiveProgramInfo();
		live.setStartTime(0);
		live.fromJson(new JSONObject().put("id", 3).put("name", "l").put("updatetime", 60).put("uniqId", 9)
				.put("duration", 86400).put("mediainfo", media("/d/3.aac", "/h/3.m3u8")));
		live.setDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		// The end time is the start plus the duration: 0 + 86400 = 86400.
		assertEquals(86400, live.getEndTime());
		assertEquals("http://127.0.0.1:81/h/3.m3u8?deviceid=" + device, live.getPlayUrl());
		assertEquals("http://127.0.0.1:81/d/3.aac?deviceid=" + device, live.getDownloadUrl());

		LiveChannelInfo channel = new LiveChannelInfo();
		channel.fromJson(new JSONObject().put("id", 5).put("name", "c").put("catid", 2).put("updatetime", 1)
				.put("desc", "d").put("audience", 3).put("mediainfo", media("", "/live/5")));
		assertEquals("http://127.0.0.1:81/live/5?deviceid=" + device, channel.getLivePlayUrl());
		assertEquals("http://127.0.0.1:81/live/5.replay?deviceid=" + device, channel.getReplayUrl());
		// The day number is appended to the channel identity after "LiveProgram", here 3.
		assertEquals("LiveChannel+5+LiveProgram+3", channel.getListIdentityOfDay(3));

		RingtoneInfo ringtone = new RingtoneInfo();
		ringtone.fromJson(new JSONObject().put("ringtoneid", 4).put("desc", "r").put("updatetime", 5).put("duration", 30)
				.put("user", new JSONObject().put("name", "u").put("avatar", "a").put("belongsRadio", "b"))
				.put("mediainfo", media("/d/r4", "/h/r4")));
		// A ringtone's playing URL carries no deviceid query, unlike the program URLs.
		assertEquals("http://127.0.0.1:82/h/r4", ringtone.getPlayingUrl());
		// A 30-second ringtone reports 90000, that is 3000 per second of duration.
		assertEquals(90000, ringtone.getFileSize());
		assertTrue(ringtone.getExpiredTime() > System.currentTimeMillis());
	}

	@Test
	public void alarmMaskTodayAndTimer() {
		AlarmInfo alarm = new AlarmInfo();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Day d sets bit d-1: day 1 gives 0x01 and day 7 gives 0x40, so together they give 0x41.
		alarm.addDay(1);
		alarm.addDay(7);
		assertEquals(0x41, alarm.getDaysOfWeek());
		assertEquals("周日 周六", alarm.getRepeat());
		alarm.clearDay(7);
		assertTrue(alarm.contain(0x01));
		assertFalse(alarm.contain(0x40));

		// Only today's bit is set, so today() holds while the alarm is on and fails once it is
		// switched off.
		alarm.setDaysMask(0x01 << (today - 1));
		assertTrue(alarm.today());
		alarm.setState(AlarmInfo.STATE_OFF);
		assertFalse(alarm.today());
		alarm.setState(AlarmInfo.STATE_ON);
		// All seven day bits except today's are set, which shows today() checks today's bit and
		// not just any bit.
		alarm.setDaysMask(0x7f & ~(0x01 << (today - 1)));
		assertFalse(alarm.today());

		// The clock time is in seconds: 8*3600 + 30*60 = 30600, which reads back as hour 8 and
		// minute 30.
		alarm.setClockTime(8 * 3600 + 30 * 60);
		assertEquals(8, alarm.getHourTime());
		assertEquals(30, alarm.getMinuteTime());
		// The timer is the gap to the alarm's clock time in milliseconds. The clock may tick
		// between the two reads, hence the 1000 ms tolerance.
		int expected = (alarm.getClockTime() - TimeHelper.getClockTime()) * 1000;
		assertTrue(Math.abs(alarm.getTimerTime() - expected) <= 1000);
		// 21*3600 + 5*60 = 75900, which reads back as hour 21 and minute 5.
		alarm.setClockTime(21 * 3600 + 5 * 60);
		assertEquals(21, alarm.getHourTime());
		assertEquals(5, alarm.getMinuteTime());
	}

	@Test
	public void virtualChannelParsesAndFiltersLatestName() throws JSONException {
		VirtualChannelInfo channel = new VirtualChannelInfo();
		channel.fromJson(new JSONObject().put("id", 42).put("name", "相声").put("updatetime", 2).put("audience", 1)
				.put("desc", "简介").put("cover", "c.png").put("parentid", 12).put("catid", 3).put("dimensionid", 4)
				.put("thumb", "t.png").put("subtype", "s").put("outline", "o")
				.put("latest", new JSONObject().put("name", "【新】第一回《上》")));
		// Parsing strips the leading bracketed tag and the trailing title-bracket part from the
		// latest name, leaving only the middle text.
		assertEquals("第一回", channel.getLatestProgramName());
		assertEquals("VirtualChannel+42", channel.getIdentity());
		assertEquals("VirtualChannel+42+VirtualProgram", channel.getListIdentity());
		assertEquals("Category+12+VirtualChannel", channel.getUplevelListIdentity());
		// updatetime is given in seconds and stored in milliseconds: 2 becomes 2000.
		assertEquals(2000, channel.getUpdateTime());
		// The setter stores the name as given, with no stripping, even when the brackets are
		// reversed.
		channel.setLatestProgramName("》反《");
		assertEquals("》反《", channel.getLatestProgramName());
	}

	@Test
	public void categoryRenamesItemTypesAndRecommends507() throws JSONException {
		CategoryInfo category = new CategoryInfo();
		category.fromJson(new JSONObject().put("id", 12).put("name", "评书").put("itemtype", "Mixed"));
		// Without a parentid, the category's uplevel id is 100002, and itemtype "Mixed" lists
		// VirtualChannel items.
		assertEquals(100002, category.getUplevelId());
		assertEquals("Category+12+VirtualChannel", category.getListIdentity());
		// The item type "Channel" is stored as "LiveChannel".
		category.setItemType("Channel");
		assertEquals("LiveChannel", category.getItemType());

		CategoryInfo recommend = new CategoryInfo();
		// A parent id of 507 turns the category's type into RecommendCategory and changes its main
		// and uplevel list identities to match.
		recommend.fromJson(new JSONObject().put("id", 1).put("name", "r").put("parentid", 507).put("itemtype", "Mixed"));
		assertEquals("RecommendCategory", recommend.getType());
		assertEquals("RecommendCategory+1+RecommendCategoryMain", recommend.getMainListIdentity());
		assertEquals("Category+507+RecommendCategory", recommend.getUplevelListIdentity());
	}

	@Test
	public void relationExpiresByThirdPartAndMovesToFront() {
		RelationInfo relation = new RelationInfo();
		long now = System.currentTimeMillis();
		relation.setIdentity("Category+0+Category");
		// The expiry depends on the third part of the identity: "Category" lasts at least a day,
		// "RecommendCategoryMain" at least an hour but less than a day, and "Activity" less than
		// an hour.
		assertTrue(relation.getExpiredTime() >= now + 86400000);
		relation.setIdentity("Category+1+RecommendCategoryMain");
		assertTrue(relation.getExpiredTime() < now + 86400000 && relation.getExpiredTime() >= now + 3600000);
		relation.setIdentity("Category+0+Activity");
		assertTrue(relation.getExpiredTime() < now + 3600000);

		// add appends, while addFirst moves an existing entry to the front instead of adding it
		// twice: a,b,c becomes c,a,b and then d,c,a,b.
		relation.add("a");
		relation.add("b");
		relation.add("c");
		relation.addFirst("c");
		relation.addFirst("d");
		assertEquals(Arrays.asList("d", "c", "a", "b"), relation.getRelationList());
		try {
			// An identity with only two parts throws ArrayIndexOutOfBoundsException, because the
			// setter reads the third part.
			new RelationInfo().setIdentity("Category+0");
			fail();
		} catch (ArrayIndexOutOfBoundsException expected) {
		}
	}

	@Test
	public void missingRequiredKeysFail() throws JSONException {
		JSONObject noMediaInfo = new JSONObject().put("id", 1).put("name", "n").put("updatetime", 1);
		// Each parser is given JSON lacking a key it needs. parse wraps the resulting
		// JSONException so that every case ends in an IllegalStateException carrying it as cause.
		for (Runnable parse : new Runnable[] { () -> parse(new VirtualProgramInfo(), noMediaInfo),
				() -> parse(new CategoryInfo(), new JSONObject()), () -> parse(new BroadcasterInfo(), noMediaInfo),
				() -> parse(new LivingProgramInfo(), noMediaInfo) }) {
			try {
				parse.run();
				fail();
			} catch (IllegalStateException expected) {
				assertTrue(expected.getCause() instanceof JSONException);
			}
		}
		try {
			// MediaCenterInfo without its hls and download objects throws
			// IllegalArgumentException, not a JSONException.
			new MediaCenterInfo().fromJson(new JSONObject().put("location", "live"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
		LivingProgramInfo living = new LivingProgramInfo();
		living.fromJson(new JSONObject().put("pid", 5).put("name", "n").put("updatetime", 1).put("cid", 2)
				.put("thumb", "t").put("starttime", "08:00").put("endtime", "09:30"));
		// The duration comes from the clock strings: 08:00 to 09:30 is 90 minutes, or 5400
		// seconds.
		assertEquals(5400, living.getDuration());
		assertEquals("LiveChannel+2", living.getSourceUplevelIdentity());

		ActivityInfo activity = new ActivityInfo();
		activity.fromJson(new JSONObject().put("id", 8).put("name", "a").put("updatetime", 1).put("contentUrl", "c")
				.put("infoUrl", "i").put("infoTitle", "").put("titleIconUrl", "t").put("thumb", "p"));
		// An empty infoTitle is replaced by a fixed default text.
		assertEquals("暂无活动介绍", activity.getInfoTitle());
		assertEquals("Category+100002+Activity", activity.getUplevelListIdentity());
	}

	/**
	 * Turns the checked JSONException into an unchecked exception so that fromJson can be called
	 * inside the Runnable lambdas.
	 */
	private static void parse(fm.qingting.framework.base.entity.BaseInfo info, JSONObject json) {
		try {
			info.fromJson(json);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
