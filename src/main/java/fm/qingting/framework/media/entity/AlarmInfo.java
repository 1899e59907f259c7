/*
 * Alarm settings kept as a clock time, a weekday bitmask, an on/off state, and source and ringtone
 * names and identifiers, together with the timer hooks that TimerInterface needs. today answers
 * whether the alarm fires on the current weekday. getTimerTime gives the remaining delay measured
 * from TimeHelper's current clock time. The hour and minute getters share a split cache that both
 * clock-time setters reset.
 */
package fm.qingting.framework.media.entity;

import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.base.entity.TimerInterface;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.topic.config.DayConfig;

import java.util.Calendar;

public class AlarmInfo extends BaseInfo implements TimerInterface {
	private static final long serialVersionUID = 1L;
	//闹钟状态
	public static final int STATE_OFF = 0x00;
	public static final int STATE_ON = 0x01;
	
	private String mSourceName; //闹钟播放资源的名字
	private String mSourceIdentity; //闹钟播放资源的标识符
	private String mRingtoneIdentity; //闹钟提示音的标识符
	private String mRingtoneName; //闹钟提示音的名字
	private int mDaysMask; //闹钟播放的日期：按位运算，第 n 位对应 Calendar 中的第 n 天（周日是第一位）
	private int mClockTime; //闹钟时间
	private int mState = STATE_ON; //闹钟状态
	private int mType; //闹钟的类型
	private String[] mClockBuffer;
	
	public String getSourceIdentity() {
		return mSourceIdentity;
	}
	
	public void setSourceIdentity(String identity) {
		mSourceIdentity = identity == null ? "" : identity;
	}

	public String getRingtoneIdentity() {
		return mRingtoneIdentity;
	}

	public void setRingtoneIdentity(String identity) {
		if (identity == null) {
			mRingtoneIdentity = "";
		} else {
			mRingtoneIdentity = identity;
		}
	}

	public String getRingtoneName() {
		return mRingtoneName;
	}

	public void setRingtoneName(String name) {
		mRingtoneName = name == null ? "" : name;
	}

	public String getRepeat() {
		return DayConfig.getDaysString(mDaysMask);
	}

	public int getClockTime() {
		return mClockTime;
	}

	public void setClockTime(int time) {
		mClockTime = time;
		// Dropping the cache makes the next getHourTime or getMinuteTime re-split the new time.
		mClockBuffer = null;
	}
	
	/**
	 * The hour and minute split is cached on first use, until a new clock time is set.
	 */
	public int getHourTime(){
		if (mClockBuffer == null) {
			String clockStr = TimeHelper.getClockTime(mClockTime);
			mClockBuffer = clockStr.split(":");
		}
		return Integer.parseInt(mClockBuffer[0]);
	}
	
	public int getMinuteTime(){
		if (mClockBuffer == null) {
			String clockStr = TimeHelper.getClockTime(mClockTime);
			mClockBuffer = clockStr.split(":");
		}
		return Integer.parseInt(mClockBuffer[1]);
	}

	public String getSourceName() {
		return mSourceName;
	}

	public void setSourceName(String name) {
		mSourceName = name == null ? "" : name;
	}

	public void setClockime(int time) {
		mClockTime = time;
		mClockBuffer = null;
	}

	public int getDaysOfWeek() {
		return mDaysMask;
	}

	/**
	 * Returns true when any bit of dayMask is in the alarm's mask, so a multi-day mask matches if
	 * it shares even one day.
	 */
	public boolean contain(int dayMask) {
		if ((mDaysMask & dayMask) != 0)
			return true;
		else
			return false;
	}

	public void addDay(int day) {
		// Sets bit day-1: Calendar.MONDAY (2) gives 0x01 << 1 = 0x02, and a bit that is already
		// set stays set.
		mDaysMask |= 0x01 << (day - 1);
	}

	public void clearDay(int day) {
		// XOR flips the bit, so this removes the day only when it is already in the mask; for a
		// day that is absent it adds it.
		mDaysMask ^= 0x01 << (day - 1);
	}
	
	public void setDaysMask(int mask) {
		mDaysMask = mask;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		this.mState = state;
	}

	public int getTimerType() {
		return mType;
	}

	public void setTimerType(int type) {
		this.mType = type;
	}

	@Override
	public String getIdentity() {
		StringBuilder builder = new StringBuilder();
		// The identity is the type plus the clock time, e.g. "Alarm+25200" for a time of 25200, so
		// two alarms with the same time share one identity.
		builder.append(getType()).append("+").append(mClockTime);
		return builder.toString();
	}

	@Override
	public String getType() {
		return "Alarm";
	}

	@Override
	public String getUplevelType() {
		return "";
	}

	@Override
	public boolean today() {
		if (mState == STATE_ON) {
			int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7, so on Tuesday (3) the bit tested is 0x04; an
			// alarm in STATE_OFF is never today.
			if ((mDaysMask & (0x01 << (dayOfWeek - 1))) != 0){
				return true;
			}else {
				return false;
			}
		}
		return false;
	}

	@Override
	public int getTimerTime() {
		// The result is the difference between the alarm's clock time and TimeHelper's current
		// one, multiplied by 1000. It is negative once the current value has passed the alarm, and
		// no wrap to the next day is applied.
		return (mClockTime - TimeHelper.getClockTime()) * 1000;
	}
}
