/*
 * Sizes and places its children, each one in the frame its QtLayoutParams give, scaled by getRect
 * to this group's size, so that measuring and layout work out the same rectangle. Its own height
 * comes from QtView.measureHeight: the parent's height when that is exact or when no params are
 * set, else its width times the height-to-width ratio of its own params. Children are measured
 * exactly to their rectangles and can't pick their own size.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

/**
 * An Android ViewGroup that places each child by its QtLayoutParams, the frame scaled to this
 * group's real size. A child without them fills the group.
 */
public class QtViewGroup extends ViewGroup
{
	private QtLayoutParams mQtLayoutParams;
	
	public QtViewGroup(Context context)
	{
		super(context);
	}
	
	public void setQtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		mQtLayoutParams = new QtLayoutParams(refWidth, refHeight, width, height, left, top);
		setLayoutParams(mQtLayoutParams);
	}
	
	/**
	 * Null until set.
	 */
	public QtLayoutParams getQtLayoutParams()
	{
		return mQtLayoutParams;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 720 with params whose getWidth is 360 and getHeight 100 gives
		// 720 * 100 / 360 = 200.
		int height = QtView.measureHeight(mQtLayoutParams, width, heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int index = 0; index < getChildCount(); index++)
		{
			Rect rect = getChildRect(getChildAt(index), width, height);
			// EXACTLY specs fix each child's size to the rectangle that onLayout will give it.
			getChildAt(index).measure(MeasureSpec.makeMeasureSpec(rect.width(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rect.height(), MeasureSpec.EXACTLY));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		for (int index = 0; index < getChildCount(); index++)
		{
			Rect rect = getChildRect(getChildAt(index), right - left, bottom - top);
			getChildAt(index).layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
	
	private static Rect getChildRect(View child, int width, int height)
	{
		if (child.getLayoutParams() instanceof QtLayoutParams)
		{
			return ((QtLayoutParams) child.getLayoutParams()).getRect(width, height);
		}
		return new Rect(0, 0, width, height);
	}
}
