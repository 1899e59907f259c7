package fm.qingting.framework.base.view.wrapper;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtImageWidget;

/**
 * A view showing one image widget over its whole area.
 */
public class ImageView extends QtView
{
	private QtImageWidget mImageIv;
	
	public ImageView(Context context)
	{
		super(context);
		mImageIv = new QtImageWidget(context);
		addView(mImageIv);
	}
	
	public void setImage(int resourceId)
	{
		mImageIv.setImage(resourceId);
	}
}
