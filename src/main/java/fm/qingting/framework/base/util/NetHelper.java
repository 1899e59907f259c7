package fm.qingting.framework.base.util;

import java.net.InetAddress;

public class NetHelper {

	/**
	 * The domain's address, keeping a ":port" suffix; the domain itself when it can't be resolved.
	 */
	public static String getIpAddress(String domain) {
		int colon = domain.lastIndexOf(':');
		String host = colon < 0 ? domain : domain.substring(0, colon);
		try {
			return InetAddress.getByName(host).getHostAddress() + (colon < 0 ? "" : domain.substring(colon));
		} catch (Exception e) {
			return domain;
		}
	}
}
