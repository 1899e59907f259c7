package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtNetImageWidget;

/**
 * A view showing one net image widget over its whole area: the default image until the URL's
 * picture arrives.
 */
public class NetImageView extends QtView
{
	private QtNetImageWidget mImageNv;
	
	public NetImageView(Context context)
	{
		super(context);
		mImageNv = new QtNetImageWidget(context);
		addView(mImageNv);
	}
	
	public void setImage(int resourceId)
	{
		mImageNv.setImage(resourceId);
	}
	
	public void setImageUrl(String url)
	{
		mImageNv.setImageUrl(url);
	}
}
