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
	
	public void setQtLayoutParams(int refWidth, int refHeight, int width, int height, int left, int top)
	{
		setLayoutParams(new QtLayoutParams(refWidth, refHeight, width, height, left, top));
	}
}
