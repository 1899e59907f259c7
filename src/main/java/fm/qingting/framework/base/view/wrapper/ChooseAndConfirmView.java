/*
 * Bottom bar with a select-all toggle button and a confirm button, both reporting clicks to one
 * OnChooseAndConfirmListener. mHasChoose records which half of the toggle the next tap of the
 * choose button performs, and the button label is switched along with it. Confirming resets the
 * toggle, so the next tap selects all again.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.guodegangzhuanji.qtradio.R;

public class ChooseAndConfirmView extends QtView implements QtWidget.OnClickListener
{
	// 添加全选和下载按钮
	//----------------UI----------------
	private QtButtonWidget mChooseBv;
	private QtButtonWidget mConfirmBv;
	
	//----------------Data----------------
	private OnChooseAndConfirmListener mListener;
	/**
	 * True after a select-all tap, and false after a clear or a confirm. setSelectedButtonText
	 * changes the label without touching this flag.
	 */
	private boolean mHasChoose=false;
	
	// 初始化
	public ChooseAndConfirmView(Context context) 
	{
		super(context);
		
		// 初始化View和LayoutParams
		setView();
		setLayout();
		setListener();
		
		setBackgroundResource(R.color.background_navigation);
	}
	
	private void setView()
	{	
		Context context=getContext();
		
		// 全选区域
		mChooseBv=new QtButtonWidget(context);
		mChooseBv.setText("全选");
		mChooseBv.setBorderColorResource(R.color.highlight_base);
		mChooseBv.setBorderWidth(2);
		mChooseBv.setRoundCorner(5);
		mChooseBv.setTextColorResource(R.color.highlight_base);
		mChooseBv.setTextSizeResource(R.integer.font_size_middle);
		
		addView(mChooseBv);
		
		// 下载区域
		mConfirmBv=new QtButtonWidget(context);
		mConfirmBv.setText("下载");
		mConfirmBv.setBorderColorResource(R.color.highlight_base);
		mConfirmBv.setBorderWidth(2);
		mConfirmBv.setRoundCorner(5);
		mConfirmBv.setTextColorResource(R.color.highlight_base);
		mConfirmBv.setTextSizeResource(R.integer.font_size_little);
		
		addView(mConfirmBv);
	}
	
	private void setLayout()
	{		
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mChooseBv.setQtLayoutParams(720, 120, 200, 60, 60, 30);
		// Both 200 x 60 buttons sit at top 30, so 30 + 60 + 30 = 120 centres them vertically.
		// Lefts of 60 and 420 place one button in the left half of the 720 width and one in the
		// right half.
		mConfirmBv.setQtLayoutParams(720, 120, 200, 60, 420, 30);
	}
	
	private void setListener()
	{
		mChooseBv.setOnClickListener(this);
		mConfirmBv.setOnClickListener(this);
	}
	
	public void setOnChooseAndConfirmListener(OnChooseAndConfirmListener listener)
	{
		mListener = listener;
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setSelectedButtonText(String text)
	{
		// Only the label changes here; the next choose tap still rewrites it to the fixed text for
		// the new state.
		mChooseBv.setText(text);
	};
	
	public void setConfirmText(String text)
	{
		mConfirmBv.setText(text);
	};
	
	public void setConfirmEnable(boolean enable)
	{
		mConfirmBv.setEnable(enable);
	};
	
	@Override
	public void onClick(QtWidget view)
	{
		// Without a listener every tap is ignored, and neither mHasChoose nor the label changes.
		if(mListener!=null)
		{
			if(view==mChooseBv&&!mHasChoose)
			{
				mHasChoose=true;
				mChooseBv.setText("取消全选");
				mListener.onChooseAll();
			}
			else if(view==mChooseBv&&mHasChoose)
			{
				mHasChoose=false;
				mChooseBv.setText("全选");
				mListener.onClearAll();
			}
			else if(view==mConfirmBv)
			{
				// 确认后重置全选状态
				mHasChoose=false;
				mChooseBv.setText("全选");
				mListener.onConfirm();
			}
		}
	}
	
	///////////////////////////////////////
	public interface OnChooseAndConfirmListener
	{
		public abstract void onChooseAll();
		
		public abstract void onClearAll();
		
		public abstract void onConfirm();
	}
}
