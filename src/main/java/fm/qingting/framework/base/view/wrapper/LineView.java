package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * A line filling its box: its background, the separator colour unless set.
 */
public class LineView extends QtView
{
	public LineView(Context context)
	{
		super(context);
		setBackgroundResource(R.color.background_seperator);
	}
}
