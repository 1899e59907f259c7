package fm.qingting.topic.config;

/**
 * Weekday names for alarm day masks: bit 0 is Sunday, as in Calendar's DAY_OF_WEEK minus one.
 */
public class DayConfig {
	private static final String[] DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	public static String getDaysString(int mask) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < DAYS.length; i++) {
			if ((mask & (0x01 << i)) != 0) {
				if (builder.length() > 0) {
					builder.append(" ");
				}
				builder.append(DAYS[i]);
			}
		}
		return builder.toString();
	}
}
