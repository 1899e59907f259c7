package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import fm.qingting.framework.base.view.widget.QtViewInterface;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * A CommonAdapter whose rows can be chosen: one at a time in single mode, any number in multiple
 * mode. Each row also hears update(UPDATE_CHOICE, Boolean chosen).
 */
public class ChoiceAdapter extends CommonAdapter
{
	public static final int CHOICE_MODE_MULTIPLE = 1;
	public static final int CHOICE_MODE_SINGLE = 2;
	public static final String UPDATE_CHOICE = "choice";
	
	private int mChoiceMode = CHOICE_MODE_SINGLE;
	private TreeSet<Integer> mChosen = new TreeSet<Integer>();
	
	public ChoiceAdapter(AdapterFactory factory)
	{
		super(factory);
	}
	
	public void setChoiceMode(int mode)
	{
		mChoiceMode = mode;
		clearAll();
	}
	
	@Override
	public void setData(ArrayList<String> data)
	{
		mChosen.clear();
		super.setData(data);
	}
	
	/**
	 * Chooses that row; in single mode it alone. A position outside the list chooses none.
	 */
	public void setChoicePosition(int position)
	{
		if (mChoiceMode == CHOICE_MODE_SINGLE)
		{
			mChosen.clear();
		}
		if (position >= 0 && position < getCount())
		{
			mChosen.add(position);
		}
		notifyDataSetChanged();
	}
	
	public void toggle(int position)
	{
		if (mChosen.contains(position))
		{
			mChosen.remove(position);
			notifyDataSetChanged();
		}
		else
		{
			setChoicePosition(position);
		}
	}
	
	public void chooseAll()
	{
		for (int position = 0; position < getCount(); position++)
		{
			mChosen.add(position);
		}
		notifyDataSetChanged();
	}
	
	public void clearAll()
	{
		mChosen.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * The chosen items in list order.
	 */
	public ArrayList<String> getChosenItems()
	{
		ArrayList<String> items = new ArrayList<String>();
		for (int position : mChosen)
		{
			items.add(mData.get(position));
		}
		return items;
	}
	
	public int indexOf(String item)
	{
		return mData.indexOf(item);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		((QtViewInterface) row).update(UPDATE_CHOICE, mChosen.contains(position));
		return row;
	}
}
