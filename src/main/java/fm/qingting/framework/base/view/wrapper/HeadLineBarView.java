/*
 * Section header row with a coloured vertical mark, a title, an underline and an optional "more"
 * arrow. The arrow is built with the other widgets, but it is only added to the view and wired for
 * clicks once setOnMoreListener is called. So a bar without a listener shows no arrow. A tap on
 * the arrow reports the whole bar to the listener, not the arrow.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.guodegangzhuanji.qtradio.R;

public class HeadLineBarView extends QtView implements QtWidget.OnClickListener
{
	// 头部的标题栏，包含一个decoration，一个title和一个更多的按钮
	//----------------View----------------
	// 装饰
	private QtLineWidget mLabel;

	// 标题
	private QtTextWidget mTitle;

	// 箭头
	private QtImageWidget mArrow;
	
	//下划线
	private QtLineWidget mBottomLine;
	
	//----------------Data----------------
	private OnMoreListener mListener;
	
	public HeadLineBarView(Context context)
	{
		super(context);
		
		// 初始化View
		setView(context);
		
		// 初始化布局
		setLayout();
	}
		
	private void setView(Context context)
	{
		//装饰
		mLabel=new QtLineWidget(context);
		mLabel.setBackgroundColor(0xFFF04155);
		mLabel.setOrientation(QtLineWidget.VERTICAL);
		addView(mLabel);
		
		//标题
		mTitle=new QtTextWidget(context);
		mTitle.setTextColorResource(R.color.font_base);
		mTitle.setTextSizeResource(R.integer.font_size_big);
		addView(mTitle);
		
		//箭头，设置监听时才添加
		mArrow=new QtImageWidget(context);
		mArrow.setImage(R.drawable.list_item_logo_arrow);
	
		//下划线
		mBottomLine = new QtLineWidget(context);
		addView(mBottomLine);
	}
	
	private void setLayout()
	{
		setQtLayoutParams(720, 80, 720, 80, 0, 0);
		// The 8 x 35 mark at top 22 sits roughly in the middle of the 80-high row. The 1-high
		// underline at top 79 fills the row's last line, and the 30 x 30 arrow at left 683 ends at
		// 713.
		mLabel.setQtLayoutParams(720, 80, 8, 35, 13, 22);
		mTitle.setQtLayoutParams(720, 80, 200, 80, 35, 0);
		mArrow.setQtLayoutParams(720, 80, 30, 30, 683, 25);
		mBottomLine.setQtLayoutParams(720, 80, 694, 1, 13, 79);
	}
	
	public void setBackgroudColor(int color)
	{
		super.setBackgroundColor(color);
	}
	
	public void setTitle(String title)
	{
		mTitle.setText(title);
	}
	
	public void setOnMoreListener(OnMoreListener listener)
	{
		mArrow.setOnClickListener(this);
		addView(mArrow);
		mListener=listener;
	}

	@Override
	public void onClick(QtWidget view)
	{
		// Passes this bar as the view, so one listener can tell several bars apart.
		mListener.onMore(this);
	}
	
	public static interface OnMoreListener
	{
		/**
		 * 更多点击的回调
		 * */
		public abstract void onMore(View view);
	}
}
