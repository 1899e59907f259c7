package fm.qingting.framework.base.util;

public class StringHelper {

	/**
	 * A byte count as "512B", "12.3K" or "5.1M".
	 */
	public static String getFileSize(int bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes < 1024 * 1024) {
			return String.format("%.1fK", bytes / 1024f);
		}
		return String.format("%.1fM", bytes / (1024f * 1024f));
	}
}
