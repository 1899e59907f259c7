/*
 * Base class for the screen tests. Before each test it starts TestServer, resets the app, and
 * clears the static singletons of the player agent, the download manager and the collection centre
 * by reflection. It then launches MainActivity and waits until category rows appear. Helpers find
 * views by simple class name, wait by pumping the main looper, and read private fields by
 * reflection. openChannel registers each programme's play URL with ShadowMediaPlayer, so tests
 * play programmes only after calling it.
 */
package fm.qingting.topic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import fm.qingting.Screen;
import fm.qingting.TestServer;
import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.framework.media.mymedia.CollectionCenter;
import fm.qingting.framework.media.player.PlayerAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Test support: the app started as a user starts it, against the stand-in content server, with
 * Robolectric's MediaPlayer answering for every programme (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h600dp-xhdpi")
public abstract class AppCase {
	protected MainActivity mActivity;
	/**
	 * Set only by openChannel, which gives the channel the program screen was opened for.
	 */
	protected VirtualChannelInfo mChannel;

	@Before
	public void startApp() throws Exception {
		TestServer.start();
		TestServer.restartApp(false);
		// Pairs of class and static field name. Clearing them makes the next getInstance-style
		// access build fresh state for this test.
		restart(PlayerAgent.class, "mInstance", DownloadManager.class, "mInstance", CollectionCenter.class, "mCollection",
				CollectionCenter.class, "mDatabase", CollectionCenter.class, "mLoading");
		launch();
	}

	protected void launch() {
		// setup() carries the activity through create, start and resume. The category rows appear
		// only after the list arrives from the server, hence the wait.
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> !views("CategoryItemView").isEmpty());
	}

	/**
	 * Walks the arguments as class and field-name pairs. A primitive boolean field cannot be set
	 * to null, so it gets false, and every other field gets null. An odd argument count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected static void restart(Object... classAndField) throws Exception {
		for (int i = 0; i < classAndField.length; i += 2) {
			Field field = ((Class<?>) classAndField[i]).getDeclaredField((String) classAndField[i + 1]);
			field.setAccessible(true);
			field.set(null, field.getType() == boolean.class ? (Object) false : null);
		}
	}

	/**
	 * Polls up to 500 times at 10 ms, about five seconds, idling the main looper each round. It
	 * then idles once more and asserts, so a timeout fails the test here.
	 */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	protected Controller current() {
		return ControllerManager.getInstance().getCurrentController();
	}

	protected List<String> texts() {
		return Screen.texts(current());
	}

	/** The views of the current screen whose class has that simple name. */
	protected List<QtView> views(String name) {
		List<QtView> found = new ArrayList<QtView>();
		// Searches every QtView under the activity's decor view and matches the exact simple class
		// name, so subclasses with other names are not found.
		for (QtView view : Screen.all(mActivity.getWindow().getDecorView(), QtView.class)) {
			if (view.getClass().getSimpleName().equals(name)) {
				found.add(view);
			}
		}
		return found;
	}

	protected static <T extends QtWidget> T widget(View view, Class<T> type, int index) {
		return Screen.all(view, type).get(index);
	}

	/** Opens the first category's first channel, registering its programmes with the host's player. */
	protected void openChannel() {
		Screen.tap(views("CategoryItemView").get(0));
		waitFor(() -> !views("VirtualChannelItemView").isEmpty());
		Screen.tap(views("VirtualChannelItemView").get(0));
		waitFor(() -> !views("ProgramItemView").isEmpty());
		// The channel the controller was opened for, from which the programme list identity comes.
		mChannel = (VirtualChannelInfo) MyApplication.getInstance().getBaseInfoForController();
		RelationInfo list = (RelationInfo) MediaManager.getInstance().getBaseInfo(mChannel.getListIdentity());
		for (String identity : list.getRelationList()) {
			ProgramInfo program = (ProgramInfo) MediaManager.getInstance().getBaseInfo(identity);
			// Durations are stored in seconds and the shadow player expects milliseconds: a
			// 90-second programme is registered as 90000.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(program.getPlayUrl()),
					new ShadowMediaPlayer.MediaInfo(program.getDuration() * 1000, 0));
		}
	}

	/**
	 * Reads the private programme that the row view at that index holds.
	 */
	protected ProgramInfo program(int row) {
		return (ProgramInfo) field(views("ProgramItemView").get(row), "mProgram");
	}

	protected static Object field(Object owner, String name) {
		try {
			// Walks up the class chain until a declared field has that name. A Class argument
			// reads a static field, since null is then passed as the owner. If no class declares
			// the name, getSuperclass eventually returns null and the loop throws
			// NullPointerException.
			for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();; type = type.getSuperclass()) {
				for (Field field : type.getDeclaredFields()) {
					if (field.getName().equals(name)) {
						field.setAccessible(true);
						return field.get(owner instanceof Class ? null : owner);
					}
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The drawable resource an image widget shows. */
	protected static int image(QtWidget widget) {
		// Uses the Robolectric drawable shadow to report the resource id that the widget's image
		// was created from.
		return shadowOf((android.graphics.drawable.Drawable) field(widget, "mImage")).getCreatedFromResId();
	}
}
