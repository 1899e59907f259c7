package fm.qingting;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import fm.qingting.framework.base.view.wrapper.CategoryItemView;
import fm.qingting.stub.ContentServer;
import fm.qingting.topic.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the Android host: starts the stand-in content server on the
 * shipped catalog, launches the launcher activity, waits for the front page, prints its texts and
 * draws it to target/start.png, then taps the first category and prints its page. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h600dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		if (System.getProperty("media.server") == null) {
			System.setProperty("media.server", ContentServer.start(0));
		}
		System.out.println("content server: " + TestServer.start());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 500 && Screen.find(root, CategoryItemView.class) == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Screen.texts(root).isEmpty());
		System.out.println("on the screen: " + Screen.texts(root));

		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window drawn to " + file.getAbsolutePath());

		Screen.tap(Screen.find(root, CategoryItemView.class));
		for (int i = 0; i < 500 && Screen.texts(root).size() < 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("after a tap on the first category: " + Screen.texts(root));
	}
}
