/*
 * Horizontal tab bar that builds one MenuBarItemView per title, splits its width evenly among them
 * and keeps one of them selected. The first setMenuBarTitles call creates, lays out and wires the
 * items, and later calls only rename them. mSelectedIndex holds the selected tab, which gets UI
 * state 1 while the tab it replaces goes back to state 0. A tap changes the selection and notifies
 * OnSelectedListener, while setSelectedIndex changes it silently.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtLayoutParams;
import fm.qingting.guodegangzhuanji.qtradio.R;

import java.util.ArrayList;
import java.util.List;

public class MenuBarView extends QtViewGroup implements View.OnClickListener
{
	//----------------UI----------------
	private LineView mBottomLine;
	
	//----------------Data----------------
	// tabview的集合
	private List<MenuBarItemView> mListMenuBarView;
	private String[] mMenuBarTitles;
	private OnSelectedListener mSelectedListener;
	
	// 子控件默认宽高
	private int mMenuBarWidth = 180;
	private int mMenuBarHeight = 80;

	/**
	 * Index into mListMenuBarView; the item at this index is the one put in state 1.
	 */
	private int mSelectedIndex = 0;
	/**
	 * Fixed by the first titles array, so any later array must hold at least this many entries.
	 */
	private int mMenuBarCount = 0;

	// 初始化
	public MenuBarView(Context context)
	{
		super(context);

		setBackgroundResource(R.color.background_base);
	}
	
	/**
	 * 设置子view的文本，首次调用时创建子view
	 * */
	public void setMenuBarTitles(String[] titles)
	{
		if (titles == null)
		{
			return;
		}

		if (mListMenuBarView == null)
		{
			mListMenuBarView = new ArrayList<MenuBarItemView>();
			
			mMenuBarTitles = titles;
			mMenuBarCount = mMenuBarTitles.length;

			// 初始化View和LayoutParams
			setView();
			setLayout();
			setListener();
		}
		else
		{
			// Renames only the items created on the first call, so a longer array has its extra
			// titles ignored.
			for (int index = 0; index < mMenuBarCount; index++)
			{
				mListMenuBarView.get(index).setText(titles[index]);
			}
		}
	}
	
	// 创建子View
	private void setView()
	{
		Context context = getContext();
		
		for (int i = 0; i < mMenuBarCount; i++)
		{
			MenuBarItemView tabbarItemView = new MenuBarItemView(context);
			tabbarItemView.setText(mMenuBarTitles[i]);
			tabbarItemView.setTextColorResource(R.color.font_base);
			tabbarItemView.setHighlightTextColorResource(R.color.highlight_base);
			tabbarItemView.setLabelColorResource(R.color.background_base);
			tabbarItemView.setLabelHighlightColorResource(R.color.highlight_base);
			mListMenuBarView.add(tabbarItemView);
			addView(tabbarItemView);
		}
		
		mBottomLine = new LineView(context);
		addView(mBottomLine);
		
		//初始化选中项
		mListMenuBarView.get(mSelectedIndex).setUIState(1);
	}

	private void setLayout()
	{
		QtLayoutParams layoutParams = getQtLayoutParams();
		
		// 未设置布局参数时使用默认值
		if (layoutParams == null)
		{
			setQtLayoutParams(720, 80, 720, 80, 0, 0);
			layoutParams = getQtLayoutParams();
		}
		
		int parentWidth = layoutParams.getWidth();
		int parentHeight = layoutParams.getHeight();

		// 按个数平分宽度
		mMenuBarWidth = parentWidth / mMenuBarCount;

		// 接下来设置每个子控件的位置
		for (int i = 0; i < mMenuBarCount; i++)
		{
			mListMenuBarView.get(i).setQtLayoutParams(parentWidth, parentHeight, mMenuBarWidth,
					mMenuBarHeight, i * mMenuBarWidth, 0);
		}

		// 设置底部横线的位置
		mBottomLine.setQtLayoutParams(720, 80, 720, 1, 0, 79);
		
	}

	/**
	 * 为每个子控件设置点击监听
	 * */
	private void setListener()
	{
		for (int index = 0; index < mMenuBarCount; index++)
		{
			mListMenuBarView.get(index).setOnClickListener(this);
		}
	}

	/**
	 * 设置选择回调
	 * */
	public void setOnSelectedListener(OnSelectedListener listener)
	{
		mSelectedListener = listener;
	}

	/**
	 * 改变选中的状态
	 * */
	public void setSelectedIndex(int selectedIndex)
	{
		// Unlike a tap, this does not call the OnSelectedListener, and it needs the items created
		// by setMenuBarTitles to exist.
		if (mSelectedIndex != selectedIndex)
		{
			mListMenuBarView.get(mSelectedIndex).setUIState(0);
			mSelectedIndex = selectedIndex;
			mListMenuBarView.get(mSelectedIndex).setUIState(1);
		}
	}

	@Override
	public void onClick(View v)
	{
		// 点击已选中项时不处理
		if (v != mListMenuBarView.get(mSelectedIndex))
		{
			mListMenuBarView.get(mSelectedIndex).setUIState(0);
			// v is one of the items, because only the items have this listener.
			mSelectedIndex = mListMenuBarView.indexOf(v);
			mListMenuBarView.get(mSelectedIndex).setUIState(1);
			if (mSelectedListener != null)
			{
				mSelectedListener.onSelected(this, mSelectedIndex);
			}
		}
	}

	/**
	 * 选中回调
	 * */
	public static interface OnSelectedListener
	{
		public abstract void onSelected(View view, int index);
	}
}
