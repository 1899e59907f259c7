/*
 * Robolectric tests of the framework's views on a 360×600 dp xhdpi screen, which is 720×1200 px,
 * the same as the reference frame the layouts use, so reference numbers come out as pixels. They
 * drive views through Screen's real touch events and read back texts, UI states and listener
 * calls. The cases covered are controller stack navigation, menu bar selection, the headline bar's
 * optional arrow, the choose-and-confirm bar, and the scaling of layout params.
 */
package fm.qingting.framework.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import fm.qingting.Screen;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtProgressBarWidget;
import fm.qingting.framework.base.view.wrapper.ChooseAndConfirmView;
import fm.qingting.framework.base.view.wrapper.HeadLineBarView;
import fm.qingting.framework.base.view.wrapper.MenuBarView;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h600dp-xhdpi")
public class ViewFrameworkTest {
	/**
	 * JUnit makes a new instance per test, so each test gets its own fresh activity.
	 */
	private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * An empty screen to return to.
	 */
	public static class Below extends Controller {
		public Below(Context context) {
			super(context);
		}
	}

	/**
	 * Carries a navigation bar whose title is the only text on screen.
	 */
	public static class Above extends Controller {
		public Above(Context context) {
			super(context);
			NavigationBarView bar = new NavigationBarView(context);
			bar.setTitle("频道");
			addView(bar);
			bar.setQtLayoutParams(720, 1200, 720, 120, 0, 0);
		}
	}

	private <T extends View> T show(T view) {
		// Full width, height wrapped; idling the main looper lets the layout pass run before the
		// test measures or taps.
		mActivity.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void navigationBarBackReturnsToTheScreenBelow() {
		ControllerManager manager = ControllerManager.getInstance();
		manager.setActivity(mActivity);
		manager.startController(Below.class);
		manager.startController(Above.class);
		Controller above = manager.getCurrentController();
		assertEquals(List.of("频道"), Screen.texts(above));

		NavigationBarView bar = Screen.find(above, NavigationBarView.class);
		// The bar's image widget is its back button; a tap pops Above, and Below is shown again in
		// the window.
		Screen.tap(bar, Screen.find(bar, QtImageWidget.class));
		assertTrue(manager.getCurrentController() instanceof Below);
		assertTrue(Screen.find(mActivity.getWindow().getDecorView(), Controller.class) instanceof Below);
		assertFalse(mActivity.isFinishing());

		// With one controller left, going back finishes the activity.
		manager.backController();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void menuBarHighlightsOneTabAndTellsOnlyTaps() {
		MenuBarView menu = new MenuBarView(mActivity);
		menu.setMenuBarTitles(new String[] {"A", "B", "C"});
		List<Integer> told = new ArrayList<>();
		menu.setOnSelectedListener((view, index) -> told.add(index));
		show(menu);
		assertEquals(List.of("A", "B", "C"), Screen.texts(menu));
		for (int index = 0; index < 3; index++) {
			// Three tabs share 720 px, 240 each.
			assertEquals(240, menu.getChildAt(index).getWidth());
		}
		// The first tab starts selected, with UI state 1.
		assertEquals(List.of(1, 0, 0), states(menu));

		Screen.tap(menu.getChildAt(2));
		assertEquals(List.of(0, 0, 1), states(menu));
		Screen.tap(menu.getChildAt(2));
		// Two taps on the same tab are told once, as index 2.
		assertEquals(List.of(2), told);

		menu.setSelectedIndex(1);
		// Selecting in code moves the highlight without telling the listener.
		assertEquals(List.of(0, 1, 0), states(menu));
		assertEquals(List.of(2), told);

		menu.setMenuBarTitles(new String[] {"X", "Y", "Z"});
		assertEquals(List.of("X", "Y", "Z"), Screen.texts(menu));
	}

	private static List<Integer> states(MenuBarView menu) {
		List<Integer> states = new ArrayList<>();
		for (int index = 0; index < 3; index++) {
			states.add(((QtView) menu.getChildAt(index)).getUIState());
		}
		return states;
	}

	@Test
	public void headLineBarShowsTheArrowOnlyWithAListener() {
		HeadLineBarView bar = show(new HeadLineBarView(mActivity));
		bar.setTitle("推荐");
		assertEquals(List.of("推荐"), Screen.texts(bar));
		// No arrow widget exists until a more listener is set.
		assertNull(Screen.find(bar, QtImageWidget.class));

		List<View> more = new ArrayList<>();
		bar.setOnMoreListener(more::add);
		Screen.tap(bar, Screen.find(bar, QtImageWidget.class));
		// The listener receives the bar itself.
		assertEquals(List.of(bar), more);
	}

	@Test
	public void chooseAndConfirmTogglesAndResetsItsLabel() {
		ChooseAndConfirmView bar = show(new ChooseAndConfirmView(mActivity));
		QtButtonWidget choose = Screen.all(bar, QtButtonWidget.class).get(0);
		QtButtonWidget confirm = Screen.all(bar, QtButtonWidget.class).get(1);
		Screen.tap(bar, choose);
		// With no listener yet, a tap leaves the label at "全选".
		assertEquals(List.of("全选", "下载"), Screen.texts(bar));

		StringBuilder told = new StringBuilder();
		bar.setOnChooseAndConfirmListener(new ChooseAndConfirmView.OnChooseAndConfirmListener() {
			public void onChooseAll() {
				told.append("all ");
			}

			public void onClearAll() {
				told.append("clear ");
			}

			public void onConfirm() {
				told.append("confirm");
			}
		});
		Screen.tap(bar, choose);
		assertEquals("取消全选", choose.getText());
		Screen.tap(bar, choose);
		assertEquals("全选", choose.getText());
		Screen.tap(bar, choose);
		Screen.tap(bar, confirm);
		// The taps run all, clear, all, then confirm, and the confirm turns the label back from
		// "取消全选" to "全选".
		assertEquals("全选", choose.getText());
		assertEquals("all clear all confirm", told.toString());
	}

	@Test
	public void boxScalesWithItsParent() {
		QtViewGroup group = new QtViewGroup(mActivity);
		QtView box = new QtView(mActivity);
		QtProgressBarWidget bar = new QtProgressBarWidget(mActivity);
		bar.setQtLayoutParams(360, 300, 180, 150, 90, 75);
		box.addView(bar);
		// The box is half the frame's width, a quarter in: at 720 wide it spans 180 to 540 across
		// and 600 to 900 down, and at 360 wide 90 to 270 and 300 to 450.
		box.setQtLayoutParams(720, 1200, 360, 300, 180, 600);
		group.addView(box);
		for (int width : new int[] {720, 360}) {
			group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(width * 5 / 3, View.MeasureSpec.EXACTLY));
			group.layout(0, 0, width, width * 5 / 3);
			assertEquals(new Rect(width / 4, width * 5 / 6, width * 3 / 4, width * 5 / 4),
					new Rect(box.getLeft(), box.getTop(), box.getRight(), box.getBottom()));
		}
		// Bar bounds follow the box's last layout, 180×150, which is half its 360×300 frame: 90,
		// 75, 180, 150 halve to left 45, top 37.5, width 90, height 75, giving 45, 37, 135, 112
		// with the halves dropped.
		assertEquals(new Rect(45, 37, 135, 112), bar.getBounds());

		List<Integer> told = new ArrayList<>();
		bar.setOnProgressChangeListener((view, progress) -> told.add(progress));
		show(group);
		Screen.tap(box, bar);
		// A tap at the bar's centre reports progress 50.
		assertEquals(List.of(50), told);
	}
}
