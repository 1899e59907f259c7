package fm.qingting.framework.media.entity;

import static org.junit.Assert.assertEquals;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.guodegangzhuanji.qtradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {
	@Test
	public void smoke() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertEquals(app, MyApplication.getInstance());
		assertEquals(0xFFF04155, app.getResources().getColor(R.color.highlight_base));
	}
}
