package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.widget.ListView;

import fm.qingting.framework.base.view.widget.QtLayoutParams;

/**
 * A ListView that a QtViewGroup places by its QtLayoutParams.
 */
public class QtListView extends ListView
{
	public QtListView(Context context)
	{
		super(context);
	}
	
	/**
	 * A list shown again lays its rows out anew: AbsListView only marks its data changed, and the
	 * adapter or its rows' items may have changed while it was detached.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		requestLayout();
	}
	
	public void setQtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		setLayoutParams(new QtLayoutParams(refWidth, refHeight, width, height, left, top));
	}
}
