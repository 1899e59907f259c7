package fm.qingting.framework.base.util;

import java.util.Calendar;

/**
 * Clock times and durations, all in seconds.
 */
public class TimeHelper {

	/**
	 * Seconds since midnight, now.
	 */
	public static int getClockTime() {
		Calendar c = Calendar.getInstance();
		return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
	}

	/**
	 * Seconds since midnight as "HH:mm".
	 */
	public static String getClockTime(int time) {
		return String.format("%02d:%02d", time / 3600, time % 3600 / 60);
	}

	/**
	 * "HH:mm" (or "HH:mm:ss") as seconds since midnight.
	 */
	public static int getClockTime(String time) {
		String[] parts = time.split(":");
		int seconds = 0;
		for (int i = 0; i < 3; i++) {
			seconds = seconds * 60 + (i < parts.length ? Integer.parseInt(parts[i].trim()) : 0);
		}
		return seconds;
	}

	/**
	 * A length in seconds as "mm:ss", or "H:mm:ss" from one hour on.
	 */
	public static String getDuration(int duration) {
		if (duration >= 3600) {
			return String.format("%d:%02d:%02d", duration / 3600, duration % 3600 / 60, duration % 60);
		}
		return String.format("%02d:%02d", duration / 60, duration % 60);
	}
}
