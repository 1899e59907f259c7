package fm.qingting.framework.base.view.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import fm.qingting.framework.base.view.widget.QtViewInterface;

import java.util.ArrayList;

/**
 * A list of strings, each shown by a row that the factory makes and that update fills with
 * UPDATE_CONTENT and the string.
 */
public class CommonAdapter extends BaseAdapter
{
	public static final String UPDATE_CONTENT = "content";
	
	private AdapterFactory mFactory;
	protected ArrayList<String> mData = new ArrayList<String>();
	
	public CommonAdapter(AdapterFactory factory)
	{
		mFactory = factory;
	}
	
	public void setData(ArrayList<String> data)
	{
		mData = data == null ? new ArrayList<String>() : data;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mData.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		QtViewInterface row = convertView == null ? mFactory.createView(getItemViewType(position))
				: (QtViewInterface) convertView;
		row.update(UPDATE_CONTENT, mData.get(position));
		return (View) row;
	}
	
	/**
	 * Makes a row: a View that implements QtViewInterface.
	 */
	public static interface AdapterFactory
	{
		public abstract QtViewInterface createView(int viewtype);
	}
}
