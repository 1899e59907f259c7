package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLayoutParams;
import fm.qingting.framework.base.view.widget.QtViewInterface;
import fm.qingting.framework.base.view.widget.QtWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * An Android View that lays out and draws its widgets. A tap goes to the topmost visible widget
 * with a listener under it, else to the view's own OnClickListener. UI state 0 is normal, 1
 * highlighted; in UI state mode the widgets show it, and a press shows 1 while the finger is down
 * unless touch UI state mode is off.
 */
public class QtView extends View implements QtViewInterface
{
	private List<QtWidget> mWidgets = new ArrayList<QtWidget>();
	private QtLayoutParams mQtLayoutParams;
	
	private int mUIState = 0;
	private boolean mUIStateMode = false;
	private boolean mTouchUIStateMode = true;
	
	// 当前按下的widget，按在空白处时为null
	private QtWidget mTouchWidget;
	private boolean mPressed = false;
	
	public QtView(Context context)
	{
		super(context);
	}
	
	public void addView(QtWidget widget)
	{
		widget.setParent(this);
		mWidgets.add(widget);
		requestLayout();
		invalidate();
	}
	
	public List<QtWidget> getWidgets()
	{
		return mWidgets;
	}
	
	public void setQtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		mQtLayoutParams = new QtLayoutParams(refWidth, refHeight, width, height, left, top);
		setLayoutParams(mQtLayoutParams);
	}
	
	public QtLayoutParams getQtLayoutParams()
	{
		return mQtLayoutParams;
	}
	
	public void setUIStateMode(boolean mode)
	{
		mUIStateMode = mode;
		invalidate();
	}
	
	public void setTouchUIStateMode(boolean mode)
	{
		mTouchUIStateMode = mode;
	}
	
	public void setUIState(int state)
	{
		mUIState = state;
		invalidate();
	}
	
	public int getUIState()
	{
		return mUIState;
	}
	
	@Override
	public void update(String type, Object param)
	{
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, measureHeight(mQtLayoutParams, width, heightMeasureSpec));
	}
	
	/**
	 * The height the parent gives; where it leaves it open, the box's proportions give it.
	 */
	static int measureHeight(QtLayoutParams params, int width, int heightMeasureSpec)
	{
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY || params == null)
		{
			return MeasureSpec.getSize(heightMeasureSpec);
		}
		return width * params.getHeight() / params.getWidth();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		for (QtWidget widget : mWidgets)
		{
			widget.layout(right - left, bottom - top, mQtLayoutParams);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		for (QtWidget widget : mWidgets)
		{
			boolean highlight = mUIStateMode && (mUIState == 1 || mPressed && mTouchWidget == null)
					|| mPressed && widget == mTouchWidget;
			widget.draw(canvas, highlight);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			mTouchWidget = findWidget((int) event.getX(), (int) event.getY());
			if (mTouchWidget == null && !isClickable())
			{
				return false;
			}
			mPressed = mTouchUIStateMode;
		}
		if (mTouchWidget != null)
		{
			mTouchWidget.onTouch(event);
		}
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_UP:
			if (mTouchWidget == null && event.getX() >= 0 && event.getY() >= 0 && event.getX() < getWidth()
					&& event.getY() < getHeight())
			{
				performClick();
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:
			mTouchWidget = null;
			mPressed = false;
			break;
		}
		invalidate();
		return true;
	}
	
	private QtWidget findWidget(int x, int y)
	{
		for (int index = mWidgets.size() - 1; index >= 0; index--)
		{
			QtWidget widget = mWidgets.get(index);
			if (widget.isClickable() && widget.getBounds().contains(x, y))
			{
				return widget;
			}
		}
		return null;
	}
}
