package fm.qingting.framework.base.controller;

import android.content.Context;

import fm.qingting.framework.base.view.wrapper.QtViewGroup;

/**
 * One screen: a QtViewGroup filling the window, whose children are laid out on a 720x1200 frame.
 */
public class Controller extends QtViewGroup
{
	public Controller(Context context)
	{
		super(context);
		setQtLayoutParams(720, 1200, 720, 1200, 0, 0);
	}
	
	/**
	 * A colour or drawable resource as the screen's background.
	 */
	public void setThemeResource(int resourceId)
	{
		setBackgroundResource(resourceId);
	}
}
