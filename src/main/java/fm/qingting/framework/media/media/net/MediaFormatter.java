/*
 * Each format method picks a parser for one kind of entity and runs it on the answer's "data".
 * formatItem wraps one parsed item in a one-item result list. formatList parses every array
 * element and adds a RelationInfo that holds their identities in order. Both set the result list
 * on the RequestIntent and stamp each entity with the lastModified value. On a JSON or argument
 * error they log it and set the result list to null. Page 1 of a list starts a fresh relation; a
 * later page first copies the held one from MediaManager.
 */
package fm.qingting.framework.media.media.net;

import android.util.Log;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.entity.ActivityInfo;
import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.framework.media.entity.ChannelInfo;
import fm.qingting.framework.media.entity.LiveChannelInfo;
import fm.qingting.framework.media.entity.LiveProgramInfo;
import fm.qingting.framework.media.entity.LivingProgramInfo;
import fm.qingting.framework.media.entity.MediaCenterInfo;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.RingtoneInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.media.RequestIntent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's answers into entities. An answer is {"data": {...}} for one item and
 * {"data": [...]} for a list. Each entity takes the answer's last-modified value as its update
 * time, so that it can be sent back; a list also gives its RelationInfo, last in the result list.
 */
public class MediaFormatter {
	private static final String TAG = "MediaFormatter";

	private interface Parser {
		/**
		 * Builds one entity from one JSON object. The intent supplies what the object lacks, such
		 * as a live programme's day and channel.
		 */
		BaseInfo parse(JSONObject json, RequestIntent intent) throws JSONException;
	}

	/**
	 * Plain parsers: each makes a new entity and fills it with that entity's own fromJson.
	 */
	private static final Parser VIRTUAL_CHANNEL = (json, intent) -> fromJson(new VirtualChannelInfo(), json);
	private static final Parser LIVE_CHANNEL = (json, intent) -> fromJson(new LiveChannelInfo(), json);
	private static final Parser CATEGORY = (json, intent) -> fromJson(new CategoryInfo(), json);
	private static final Parser ACTIVITY = (json, intent) -> fromJson(new ActivityInfo(), json);
	private static final Parser MEDIA_CENTER = (json, intent) -> fromJson(new MediaCenterInfo(), json);
	private static final Parser RINGTONE = (json, intent) -> fromJson(new RingtoneInfo(), json);
	private static final Parser LIVING_PROGRAM = (json, intent) -> fromJson(new LivingProgramInfo(), json);

	/**
	 * Its parser leaves the channel to the caller: the answer names it.
	 */
	private static final Parser VIRTUAL_PROGRAM = (json, intent) -> {
		VirtualProgramInfo program = new VirtualProgramInfo();
		program.fromJson(json);
		// getInt throws JSONException when "channelid" is missing or can't be read as a number,
		// and that fails the whole item or list.
		program.setUplevelId(json.getInt("channelid"));
		return program;
	};

	/**
	 * Its parser leaves the start time (which it needs for the end time), the day and the channel
	 * to the caller: the answer names the start, the list identity the channel and the day.
	 */
	private static final Parser LIVE_PROGRAM = (json, intent) -> {
		LiveProgramInfo program = new LiveProgramInfo();
		program.setStartTime(TimeHelper.getClockTime(json.getString("starttime")));
		// Integer.parseInt throws NumberFormatException, which is an IllegalArgumentException,
		// when the identity has no day part or a non-numeric one. With three parts, getDay gives
		// "", so the parse fails, formatList catches it, and the result list becomes null.
		program.setDayOfWeek(Integer.parseInt(intent.getDay()));
		program.setUplevelId(Integer.parseInt(intent.getId()));
		program.fromJson(json);
		return program;
	};

	/**
	 * A recommended item of any kind named by "type", shown under its "title" when it has one.
	 */
	private static final Parser CONTENT = (json, intent) -> {
		String type = json.getString("type");
		BaseInfo info;
		// Any other type string is read as a virtual channel.
		if (type.equals("LiveChannel")) {
			info = LIVE_CHANNEL.parse(json, intent);
		} else if (type.equals("VirtualProgram")) {
			info = VIRTUAL_PROGRAM.parse(json, intent);
		} else if (type.equals("Activity")) {
			info = ACTIVITY.parse(json, intent);
		} else {
			info = VIRTUAL_CHANNEL.parse(json, intent);
		}
		// When "title" is absent, the fallback gives the entity's own name.
		String title = json.optString("title", info.getName());
		// The display name setter is chosen per class. Anything that is neither a ChannelInfo nor
		// a ProgramInfo is cast to ActivityInfo, which the activity branch above produces.
		if (info instanceof ChannelInfo) {
			((ChannelInfo) info).setDisplayName(title);
		} else if (info instanceof ProgramInfo) {
			((ProgramInfo) info).setDisplayName(title);
		} else {
			((ActivityInfo) info).setDisplayName(title);
		}
		return info;
	};

	private static BaseInfo fromJson(BaseInfo info, JSONObject json) throws JSONException {
		info.fromJson(json);
		return info;
	}

	private static void formatItem(RequestIntent intent, String message, long lastModified, Parser parser) {
		try {
			// getJSONObject throws when "data" is missing or is not an object, for example when a
			// list answer reaches an item method.
			BaseInfo info = parser.parse(new JSONObject(message).getJSONObject("data"), intent);
			info.setUpdateTime(lastModified);
			ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
			list.add(info);
			intent.setResultList(list);
		} catch (JSONException | IllegalArgumentException e) {
			Log.e(TAG, intent.getIdentity() + ": " + e.getMessage());
			// Null rather than an empty list marks the failure; MediaCache and MediaDatabase both
			// skip a null list.
			intent.setResultList(null);
		}
	}

	/**
	 * Page 1 gives a new relation list; a later page is appended to the one held.
	 */
	private static ArrayList<BaseInfo> formatList(RequestIntent intent, String message, long lastModified, Parser parser) {
		try {
			JSONArray array = new JSONObject(message).getJSONArray("data");
			ArrayList<BaseInfo> list = new ArrayList<BaseInfo>();
			RelationInfo relation = new RelationInfo();
			relation.setIdentity(intent.getIdentity());
			relation.setUpdateTime(lastModified);
			// Only a later page reads the held relation, through MediaManager's
			// cache-then-database lookup. Page 1 ignores it, so the list starts over.
			BaseInfo held = intent.getCurrentPage() > 1 ? MediaManager.getInstance().getBaseInfo(intent.getIdentity()) : null;
			if (held instanceof RelationInfo && ((RelationInfo) held).getRelationList() != null) {
				// The list is copied, so the held RelationInfo stays unchanged while this page is
				// added. For example, a held list of 10 identities plus a page of 10 elements
				// gives a relation of 20, and the first 10 keep their order.
				relation.setRelationList(new ArrayList<String>(((RelationInfo) held).getRelationList()));
			}
			for (int i = 0; i < array.length(); i++) {
				BaseInfo info = parser.parse(array.getJSONObject(i), intent);
				info.setUpdateTime(lastModified);
				list.add(info);
				relation.add(info.getIdentity());
			}
			// The result holds the entities first and the RelationInfo last, in a separate copy,
			// so the list returned to the caller holds only the parsed entities.
			ArrayList<BaseInfo> result = new ArrayList<BaseInfo>(list);
			result.add(relation);
			intent.setResultList(result);
			return list;
		} catch (JSONException | IllegalArgumentException e) {
			Log.e(TAG, intent.getIdentity() + ": " + e.getMessage());
			intent.setResultList(null);
			// Null also reaches setMediaCenterList, which returns at once and keeps the hosts it
			// holds.
			return null;
		}
	}

	public static void formatVirtualChannel(RequestIntent intent, String message, long lastModified) {
		formatItem(intent, message, lastModified, VIRTUAL_CHANNEL);
	}

	public static void formatLiveChannel(RequestIntent intent, String message, long lastModified) {
		formatItem(intent, message, lastModified, LIVE_CHANNEL);
	}

	public static void formatVirtualProgram(RequestIntent intent, String message, long lastModified) {
		formatItem(intent, message, lastModified, VIRTUAL_PROGRAM);
	}

	public static void formatCategoryList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, CATEGORY);
	}

	public static void formatVirtualChannelList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, VIRTUAL_CHANNEL);
	}

	public static void formatVirtualProgramList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, VIRTUAL_PROGRAM);
	}

	public static void formatLiveChannelList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, LIVE_CHANNEL);
	}

	public static void formatLiveProgramList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, LIVE_PROGRAM);
	}

	public static void formatActivityList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, ACTIVITY);
	}

	public static void formatRingtoneList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, RINGTONE);
	}

	public static void formatListenguidList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, LIVING_PROGRAM);
	}

	public static void formatLCBillboard(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, LIVE_CHANNEL);
	}

	public static void formatVPBillboard(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, VIRTUAL_PROGRAM);
	}

	/**
	 * The collection, startup and recommend answers share the CONTENT parser, so one list can mix
	 * channels, programmes and activities.
	 */
	public static void formatCollectionList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, CONTENT);
	}

	public static void formatStartupList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, CONTENT);
	}

	public static void formatMainRecommendList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, CONTENT);
	}

	public static void formatBannerRecommendList(RequestIntent intent, String message, long lastModified) {
		formatList(intent, message, lastModified, CONTENT);
	}

	/**
	 * The media hosts go to MediaCenter as well.
	 */
	public static void formatMediacenterList(RequestIntent intent, String message, long lastModified) {
		// MediaCenter gets the parsed entities, not the result list, so the RelationInfo never
		// reaches it.
		MediaCenter.getInstance().setMediaCenterList(formatList(intent, message, lastModified, MEDIA_CENTER));
	}
}
