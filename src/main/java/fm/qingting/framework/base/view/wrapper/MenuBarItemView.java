/*
 * A single tab of MenuBarView: a centred title, a vertical divider on its right edge and a thin
 * bar along the bottom. Each colour setter forwards to either the title or the bottom bar. The
 * setters come in a normal and a highlight variant, so the owner can give selected and unselected
 * tabs different colours. hideDivider lets the owner drop the divider while keeping the layout
 * unchanged.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.guodegangzhuanji.qtradio.R;

class MenuBarItemView extends QtView
{
	//----------------View----------------
	//标题
	private QtTextWidget mTitleTv;
	
	//分割线
	private QtLineWidget mDividedLv;
	
	//最下方的横线
	private QtLineWidget mLabelLv;
	
	// 初始化
	public MenuBarItemView(Context context)
	{
		super(context);
		
		// 初始化View和LayoutParams
		setView(context);
		setLayout();
		
		// 同步状态
		setUIStateMode(true);
		setTouchUIStateMode(false);
	}
	
	private void setView(Context context)
	{
		//标题
		mTitleTv = new QtTextWidget(context);
		mTitleTv.setTextSizeResource(R.integer.font_size_middle);
		mTitleTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		addView(mTitleTv);
		
		//分割线
		mDividedLv = new QtLineWidget(context);
		mDividedLv.setBackgroundColorResource(R.color.background_seperator);
		mDividedLv.setOrientation(QtLineWidget.VERTICAL);
		mDividedLv.setExtraHeight(true);
		addView(mDividedLv);
		
		//最下方的横线
		mLabelLv = new QtLineWidget(context);
		addView(mLabelLv);
	}
	
	private void setLayout()
	{
		setQtLayoutParams(180, 80, 180, 80, 0, 0);
		// The 2 x 40 divider at left 179 and top 20 hugs the right edge and is centred vertically,
		// since 20 + 40 + 20 = 80. The 5-high bottom bar starts at 75 and fills the rows from 75
		// to 79.
		mDividedLv.setQtLayoutParams(180, 80, 2, 40, 179, 20);
		mTitleTv.setQtLayoutParams(180,80,180,80,0,0);
		mLabelLv.setQtLayoutParams(180, 80, 180, 5, 0, 75);
	}
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setText(String text)
	{
		mTitleTv.setText(text);
	}
	
	public void setTextColor(int color)
	{
		mTitleTv.setTextColor(color);
	}
	
	public void setTextColorResource(int resourceId)
	{
		mTitleTv.setTextColorResource(resourceId);
	}
	
	public void setHighlightTextColor(int color)
	{
		mTitleTv.setHighlightTextColor(color);
	}
	
	public void setHighlightTextColorResource(int resourceId)
	{
		mTitleTv.setHighlightTextColorResource(resourceId);
	}
	
	public void setLabelColor(int color)
	{
		mLabelLv.setBackgroundColor(color);
	}
	
	public void setLabelColorResource(int resourceId)
	{
		mLabelLv.setBackgroundColorResource(resourceId);
	}
	
	public void setLabelHighlightColor(int color)
	{
		mLabelLv.setHighlightBackgroundColor(color);
	}
	
	public void setLabelHighlightColorResource(int resourceId)
	{
		mLabelLv.setHighlightBackgroundColorResource(resourceId);
	}
	
	// 隐藏divider
	public void hideDivider()
	{
		// Uses INVISIBLE rather than GONE, so the divider still holds its place in the layout.
		mDividedLv.setVisibility(View.INVISIBLE);
	}
}
