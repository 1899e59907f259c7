/*
 * Makes the text widget into a button with centred text and an enable flag. The flag gates clicks
 * and draws the button at half opacity when off.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;

/**
 * Centred text in a box; a disabled button is drawn faded and takes no taps.
 */
public class QtButtonWidget extends QtTextWidget
{
	private boolean mEnable = true;
	
	public QtButtonWidget(Context context)
	{
		super(context);
		setAlignment(Layout.Alignment.ALIGN_CENTER);
	}
	
	public void setEnable(boolean enable)
	{
		mEnable = enable;
		invalidate();
	}
	
	@Override
	public boolean isClickable()
	{
		return mEnable && super.isClickable();
	}
	
	@Override
	public void draw(Canvas canvas, boolean highlight)
	{
		if (mEnable)
		{
			super.draw(canvas, highlight);
			return;
		}
		// Draws into a layer at alpha 0x80, about half, and never highlighted. restore then blends
		// the layer onto the canvas.
		canvas.saveLayerAlpha(new RectF(mRect), 0x80);
		super.draw(canvas, false);
		canvas.restore();
	}
}
