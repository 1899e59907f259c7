/*
 * A drawable part hosted by an Android View rather than a View itself. The host calls setParent,
 * then layout with its own size to turn the QtLayoutParams box into the pixel rect mRect and the
 * scale mScale, then draw, and passes touches to onTouch. draw paints the background, then the
 * subclass's onDraw, then the border, with corner radius and border width multiplied by mScale.
 * Most setters store a value and call invalidate, which redraws the parent View and does nothing
 * until a parent is set.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A part that a QtView draws; not an Android View. Sizes are in its layout frame, scaled on layout.
 */
public class QtWidget
{
	private Context mContext;
	private View mParent;
	/**
	 * Null until setQtLayoutParams is called. Once set, layout places the widget by it instead of
	 * filling the parent.
	 */
	private QtLayoutParams mLayoutParams;
	private OnClickListener mListener;
	
	// 在父View中的像素区域，以及布局框架到像素的比例
	protected Rect mRect = new Rect();
	protected float mScale = 1;
	/**
	 * Shared by draw and subclasses, which set style and colour before each use.
	 */
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	// 颜色为0时不绘制
	private int mBackgroundColor;
	private int mHighlightBackgroundColor;
	private int mBorderColor;
	private int mBorderWidth;
	private int mRoundCorner;
	private int mVisibility = View.VISIBLE;
	
	public QtWidget(Context context)
	{
		mContext = context;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Called by the QtView that draws this widget.
	 */
	public void setParent(View parent)
	{
		mParent = parent;
	}
	
	public void setQtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		mLayoutParams = new QtLayoutParams(refWidth, refHeight, width, height, left, top);
		if (mParent != null)
		{
			mParent.requestLayout();
		}
	}
	
	/**
	 * Places the widget in a parent of that size; without layout params it fills the parent.
	 */
	public void layout(int parentWidth, int parentHeight, QtLayoutParams parentParams)
	{
		if (mLayoutParams != null)
		{
			mRect = mLayoutParams.getRect(parentWidth, parentHeight);
			mScale = mLayoutParams.getScale(parentWidth);
		}
		else
		{
			mRect = new Rect(0, 0, parentWidth, parentHeight);
			// The scale comes from the parent's params. A 1080-pixel-wide parent whose params
			// width is 720 gives 1.5; with no parent params the scale is 1.
			mScale = parentParams == null ? 1 : (float) parentWidth / parentParams.getWidth();
		}
	}
	
	public Rect getBounds()
	{
		return mRect;
	}
	
	public void setOnClickListener(OnClickListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Whether a tap on it goes to it rather than to the view below.
	 */
	public boolean isClickable()
	{
		return mListener != null && mVisibility == View.VISIBLE;
	}
	
	/**
	 * A touch that the QtView gives it; lifting the finger inside is a click.
	 */
	public void onTouch(MotionEvent event)
	{
		// Only the up event counts, and it must fall inside mRect; down and move events do nothing
		// here.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mRect.contains((int) event.getX(), (int) event.getY())
				&& mListener != null)
		{
			mListener.onClick(this);
		}
	}
	
	public void setBackgroundColor(int color)
	{
		mBackgroundColor = color;
		invalidate();
	}
	
	public void setBackgroundColorResource(int resourceId)
	{
		setBackgroundColor(getColor(resourceId));
	}
	
	public void setHighlightBackgroundColor(int color)
	{
		mHighlightBackgroundColor = color;
		invalidate();
	}
	
	public void setHighlightBackgroundColorResource(int resourceId)
	{
		setHighlightBackgroundColor(getColor(resourceId));
	}
	
	public void setBorderColor(int color)
	{
		mBorderColor = color;
		invalidate();
	}
	
	public void setBorderColorResource(int resourceId)
	{
		setBorderColor(getColor(resourceId));
	}
	
	public void setBorderWidth(int width)
	{
		mBorderWidth = width;
		invalidate();
	}
	
	public void setRoundCorner(int radius)
	{
		mRoundCorner = radius;
		invalidate();
	}
	
	/**
	 * View.VISIBLE or View.INVISIBLE.
	 */
	public void setVisibility(int visibility)
	{
		mVisibility = visibility;
		invalidate();
	}
	
	public int getVisibility()
	{
		return mVisibility;
	}
	
	public void draw(Canvas canvas, boolean highlight)
	{
		if (mVisibility != View.VISIBLE)
		{
			return;
		}
		RectF rect = new RectF(mRect);
		float corner = mRoundCorner * mScale;
		// The highlight colour replaces the background only when set, since 0 means none.
		int background = highlight && mHighlightBackgroundColor != 0 ? mHighlightBackgroundColor : mBackgroundColor;
		if (background != 0)
		{
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(background);
			canvas.drawRoundRect(rect, corner, corner, mPaint);
		}
		onDraw(canvas, highlight);
		if (mBorderColor != 0 && mBorderWidth > 0)
		{
			float width = mBorderWidth * mScale;
			// The stroke is centred on its path, so an inset of half the stroke keeps the border
			// inside mRect. A width of 2 at scale 1.5 gives a 3-pixel stroke inset by 1.5.
			rect.inset(width / 2, width / 2);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(width);
			mPaint.setColor(mBorderColor);
			canvas.drawRoundRect(rect, corner, corner, mPaint);
		}
	}
	
	/**
	 * The widget's own content, drawn over its background.
	 */
	protected void onDraw(Canvas canvas, boolean highlight)
	{
	}
	
	public void invalidate()
	{
		if (mParent != null)
		{
			mParent.invalidate();
		}
	}
	
	protected int getColor(int resourceId)
	{
		return mContext.getResources().getColor(resourceId, null);
	}
	
	public static interface OnClickListener
	{
		public abstract void onClick(QtWidget view);
	}
}
