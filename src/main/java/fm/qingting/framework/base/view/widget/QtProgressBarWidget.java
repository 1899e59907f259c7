/*
 * Draws a bar filled up to mProgress/mMax, with an optional circle at the end of the fill, and
 * turns touches into progress. Each touch sets progress from its x and redraws. Only ACTION_UP
 * calls the listener, so a drag updates the bar without reporting.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar filled up to progress out of max, with an optional round thumb at the end. A tap or drag
 * on it moves the progress, and lifting the finger reports it.
 */
public class QtProgressBarWidget extends QtWidget
{
	private int mMax = 100;
	private int mProgress = 0;
	private int mProgressColor = 0xFFF04155;
	// 0表示不画滑块
	private int mThumbColor = 0;
	private OnProgressChangeListener mListener;
	
	public QtProgressBarWidget(Context context)
	{
		super(context);
	}
	
	public void setMax(int max)
	{
		mMax = max;
		invalidate();
	}
	
	public void setProgress(int progress)
	{
		mProgress = progress;
		invalidate();
	}
	
	public void setProgressColorResource(int resourceId)
	{
		mProgressColor = getColor(resourceId);
		invalidate();
	}
	
	public void setThumbColorResource(int resourceId)
	{
		mThumbColor = getColor(resourceId);
		invalidate();
	}
	
	public void setOnProgressChangeListener(OnProgressChangeListener listener)
	{
		mListener = listener;
	}
	
	@Override
	public boolean isClickable()
	{
		// Replaces the base rule: the progress listener decides, not a click listener.
		return mListener != null && getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void onTouch(MotionEvent event)
	{
		if (mRect.width() <= 0)
		{
			return;
		}
		// Take a bar from x=100 to x=300 with max 100. A touch at x=250 gives 0.75 and progress
		// 75, and touches beyond either end clamp to 0 or max.
		float part = (event.getX() - mRect.left) / mRect.width();
		setProgress((int) (Math.max(0, Math.min(1, part)) * mMax));
		if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null)
		{
			mListener.onProgressChange(this, mProgress);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas, boolean highlight)
	{
		// Clamped to 0..1, and 0 when max is not positive, so progress past max fills the bar
		// without overrunning it.
		float part = mMax > 0 ? Math.max(0, Math.min(1, (float) mProgress / mMax)) : 0;
		float x = mRect.left + mRect.width() * part;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mProgressColor);
		canvas.drawRect(mRect.left, mRect.top, x, mRect.bottom, mPaint);
		if (mThumbColor != 0)
		{
			mPaint.setColor(mThumbColor);
			// The radius is half the bar height, so the thumb is as tall as the bar.
			canvas.drawCircle(x, mRect.exactCenterY(), mRect.height() / 2f, mPaint);
		}
	}
	
	public static interface OnProgressChangeListener
	{
		public abstract void onProgressChange(QtProgressBarWidget view, int progress);
	}
}
