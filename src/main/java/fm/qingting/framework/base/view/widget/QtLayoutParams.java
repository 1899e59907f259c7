package fm.qingting.framework.base.view.widget;

import android.graphics.Rect;
import android.view.ViewGroup;

/**
 * A w×h box at (left, top) in a refW×refH frame; the frame is scaled to the parent's real size.
 */
public class QtLayoutParams extends ViewGroup.LayoutParams
{
	private int mRefWidth;
	private int mRefHeight;
	private int mWidth;
	private int mHeight;
	private int mLeft;
	private int mTop;
	
	public QtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		// A list or frame that is not a QtViewGroup gives the full width; the height follows the box.
		super(MATCH_PARENT, WRAP_CONTENT);
		mRefWidth = refWidth;
		mRefHeight = refHeight;
		mWidth = width;
		mHeight = height;
		mLeft = left;
		mTop = top;
	}
	
	public int getWidth()
	{
		return mWidth;
	}
	
	public int getHeight()
	{
		return mHeight;
	}
	
	/**
	 * The box in pixels in a parent of that real size.
	 */
	public Rect getRect(int parentWidth, int parentHeight)
	{
		return new Rect(mLeft * parentWidth / mRefWidth, mTop * parentHeight / mRefHeight,
				(mLeft + mWidth) * parentWidth / mRefWidth, (mTop + mHeight) * parentHeight / mRefHeight);
	}
	
	/**
	 * Pixels of the real width per unit of the frame.
	 */
	public float getScale(int parentWidth)
	{
		return (float) parentWidth / mRefWidth;
	}
}
