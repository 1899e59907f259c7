package fm.qingting;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;

import java.util.ArrayList;
import java.util.List;

/**
 * Test support: taps through real touch events from the top of the view tree, and reads what the
 * tree shows.
 */
public class Screen {
	/** Touches down and up at the widget's centre; view is the QtView that draws it. */
	public static void tap(View view, QtWidget widget) {
		idle();
		Rect bounds = widget.getBounds();
		touch(view, bounds.exactCenterX(), bounds.exactCenterY());
	}

	/** Touches down and up at the view's centre. */
	public static void tap(View view) {
		idle();
		touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
	}

	/** The texts shown in the tree, in order: text widgets and Android TextViews. */
	public static List<String> texts(View root) {
		idle();
		List<String> texts = new ArrayList<>();
		for (Object part : parts(root)) {
			if (part instanceof QtTextWidget && ((QtWidget) part).getVisibility() == View.VISIBLE) {
				texts.add(((QtTextWidget) part).getText());
			} else if (part instanceof android.widget.TextView) {
				texts.add(((android.widget.TextView) part).getText().toString());
			}
		}
		texts.removeIf(String::isEmpty);
		return texts;
	}

	/** The first view or widget of that class in the tree, null if none. */
	public static <T> T find(View root, Class<T> type) {
		List<T> found = all(root, type);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The views and widgets of that class in the tree, in order. */
	public static <T> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Object part : parts(root)) {
			if (type.isInstance(part)) {
				found.add(type.cast(part));
			}
		}
		return found;
	}

	private static List<Object> parts(View view) {
		List<Object> parts = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return parts;
		}
		parts.add(view);
		if (view instanceof QtView) {
			parts.addAll(((QtView) view).getWidgets());
		}
		if (view instanceof ViewGroup) {
			for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
				parts.addAll(parts(((ViewGroup) view).getChildAt(index)));
			}
		}
		return parts;
	}

	private static void touch(View view, float x, float y) {
		View root = view;
		while (root.getParent() instanceof View) {
			View parent = (View) root.getParent();
			x += root.getLeft() - parent.getScrollX();
			y += root.getTop() - parent.getScrollY();
			root = parent;
		}
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
