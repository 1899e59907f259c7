/*
 * Top bar with a back button and a centred title; tapping back calls ControllerManager's
 * backController. Callers can change only the title text.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.guodegangzhuanji.qtradio.R;

public class NavigationBarView extends QtView implements QtWidget.OnClickListener
{
	private static final String TAG = "NavigationBarView";
	
	//----------------UI----------------
	// 返回键
	private QtImageWidget mBackIv;
	
	// 标题
	private QtTextWidget mTitleTv;

	// 初始化
	public NavigationBarView(Context context)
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
		Context context = getContext();

		mBackIv = new QtImageWidget(context);
		mBackIv.setImage(R.drawable.navigation_logo_back);
		mBackIv.setHighlightImage(R.drawable.navigation_logo_back_s);
		addView(mBackIv);

		// 标题区域
		mTitleTv = new QtTextWidget(context);
		mTitleTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mTitleTv.setTextSizeResource(R.integer.font_size_big);
		mTitleTv.setTextColorResource(R.color.font_inverse);
		addView(mTitleTv);
	}

	private void setLayout()
	{
		setQtLayoutParams(720, 120, 720, 120, 0, 0);
		mBackIv.setQtLayoutParams(720, 120, 100, 100, 0, 10);
		// The 320-wide title at left 200 leaves 200 on each side, since 200 + 320 + 200 = 720, so
		// it is centred. The 100 x 100 back button at top 10 is centred vertically in the 120
		// height.
		mTitleTv.setQtLayoutParams(720, 120, 320, 120, 200, 0);
	}

	private void setListener()
	{
		mBackIv.setOnClickListener(this);
	}
	
	public void setTitle(String title)
	{
		mTitleTv.setText(title);
	}

	@Override
	public void onClick(QtWidget view)
	{
		// Only the back button has this listener, so the code does not check which widget was
		// clicked.
		ControllerManager.getInstance().backController();
	}
}
