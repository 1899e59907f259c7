package fm.qingting.framework.media.mymedia;

/**
 * The user's own media: collections so far.
 */
public class MyMediaHelper {

	/**
	 * Told when the user's media has been loaded.
	 */
	public interface OnMyMediaListener {
		void onMyMedia();
	}
}
