package fm.qingting.framework.base.util;

import fm.qingting.framework.base.app.MyApplication;

public class BitmapHelper {

	/**
	 * The id of the drawable of that name, 0 when the app has none.
	 */
	public static int getDrawableResourceId(String name) {
		MyApplication application = MyApplication.getInstance();
		return application.getResources().getIdentifier(name, "drawable", application.getPackageName());
	}
}
