/*
 * Wraps one QtTextWidget that fills the view. Each setter passes straight to that widget, so the
 * text, alignment, colour, size and line limit are held and drawn by the widget, not by this view.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import fm.qingting.framework.base.view.widget.QtTextWidget;

/**
 * A view showing one text widget over its whole area.
 */
public class TextView extends QtView
{
	private QtTextWidget mTextTv;
	
	public TextView(Context context)
	{
		super(context);
		mTextTv = new QtTextWidget(context);
		addView(mTextTv);
	}
	
	public void setText(String text)
	{
		mTextTv.setText(text);
	}
	
	public void setAlignment(Layout.Alignment alignment)
	{
		mTextTv.setAlignment(alignment);
	}
	
	public void setTextColorResource(int resourceId)
	{
		mTextTv.setTextColorResource(resourceId);
	}
	
	public void setTextSizeResource(int resourceId)
	{
		mTextTv.setTextSizeResource(resourceId);
	}
	
	public void setMaxLine(int lines)
	{
		mTextTv.setMaxLineLimit(lines);
	}
}
