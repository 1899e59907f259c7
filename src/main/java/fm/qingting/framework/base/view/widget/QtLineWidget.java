package fm.qingting.framework.base.view.widget;

import android.content.Context;

import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * A line filling its box in its background colour, the separator colour unless set. However small
 * the scale, it stays one pixel thick, two with extra height.
 */
public class QtLineWidget extends QtWidget
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	
	private int mOrientation = HORIZONTAL;
	private boolean mExtraHeight = false;
	
	public QtLineWidget(Context context)
	{
		super(context);
		setBackgroundColorResource(R.color.background_seperator);
	}
	
	public void setOrientation(int orientation)
	{
		mOrientation = orientation;
	}
	
	public void setExtraHeight(boolean extraHeight)
	{
		mExtraHeight = extraHeight;
	}
	
	@Override
	public void layout(int parentWidth, int parentHeight, QtLayoutParams parentParams)
	{
		super.layout(parentWidth, parentHeight, parentParams);
		int thickness = mExtraHeight ? 2 : 1;
		if (mOrientation == VERTICAL)
		{
			mRect.right = Math.max(mRect.right, mRect.left + thickness);
		}
		else
		{
			mRect.bottom = Math.max(mRect.bottom, mRect.top + thickness);
		}
	}
}
