/*
 * Stretches a drawable over the widget's rect, picking the highlight image when highlighted and
 * one is set. It can also spin the image about its centre. drawImage is the hook that subclasses
 * replace to draw other content.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A drawable resource stretched over the widget, with a highlight image for UI state 1.
 */
public class QtImageWidget extends QtWidget
{
	// 旋转一圈的毫秒数
	private static final int ROTATION_PERIOD = 2000;
	
	private Drawable mImage;
	private Drawable mHighlightImage;
	private boolean mRotating = false;
	
	public QtImageWidget(Context context)
	{
		super(context);
	}
	
	/**
	 * 0 shows no image.
	 */
	public void setImage(int resourceId)
	{
		mImage = resourceId == 0 ? null : getContext().getDrawable(resourceId);
		invalidate();
	}
	
	public void setHighlightImage(int resourceId)
	{
		mHighlightImage = resourceId == 0 ? null : getContext().getDrawable(resourceId);
		invalidate();
	}
	
	public void startRotation()
	{
		mRotating = true;
		invalidate();
	}
	
	public void stopRotation()
	{
		mRotating = false;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas, boolean highlight)
	{
		// save and restore keep the rotation off whatever is drawn afterwards, such as the border.
		canvas.save();
		if (mRotating)
		{
			// The angle comes from the uptime clock. At 500 ms into the 2000 ms period it is 500 *
			// 360 / 2000 = 90 degrees.
			canvas.rotate(SystemClock.uptimeMillis() % ROTATION_PERIOD * 360f / ROTATION_PERIOD, mRect.exactCenterX(),
					mRect.exactCenterY());
			// 持续重绘以转动
			invalidate();
		}
		drawImage(canvas, highlight);
		canvas.restore();
	}
	
	protected void drawImage(Canvas canvas, boolean highlight)
	{
		Drawable image = highlight && mHighlightImage != null ? mHighlightImage : mImage;
		if (image != null)
		{
			image.setBounds(mRect);
			image.draw(canvas);
		}
	}
}
