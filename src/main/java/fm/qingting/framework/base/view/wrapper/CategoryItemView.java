/*
 * Shows one category as a square tile, with an icon above a centred name, and opens that category
 * when tapped. A caller can set the icon and text directly through the setters. A caller can also
 * pass a category id to update, which loads the category and derives both drawables from its id.
 * The loaded category is kept in mCategory so that onClick can redirect to it later.
 */
package fm.qingting.framework.base.view.wrapper;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import fm.qingting.framework.base.util.BitmapHelper;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.helper.MediaHelper;
import fm.qingting.topic.helper.RedirectHelper;

public class CategoryItemView extends QtView implements View.OnClickListener 
{
	//----------------View----------------
	protected QtImageWidget mAvatarIv;
	protected QtTextWidget mNameTv;
	
	//----------------Data----------------
	protected CategoryInfo mCategory;
	
	// 初始化
	public CategoryItemView(Context context) 
	{
		super(context);
		
		// 初始化View和LayoutParams
		setView();
		setQtLayoutParams();
		setListener();
		setUIStateMode(true);
	}
	
	protected void setView()
	{
		Context context=getContext();
		
		// 头像
		mAvatarIv = new QtImageWidget(context);
		addView(mAvatarIv);
		
		// 栏目名称
		mNameTv = new QtTextWidget(context);
		mNameTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
		mNameTv.setTextColorResource(R.color.font_base);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		addView(mNameTv);
	}
	
	protected void setQtLayoutParams()
	{
		// The arguments read as reference width and height, then width, height, left and top. The
		// avatar is 102 wide at left 39, so 39 + 102 + 39 = 180 centres it. The name starts at
		// 110, below the avatar, and at 50 high it ends at 160.
		setQtLayoutParams(180,180,180,180,0,0);
		mAvatarIv.setQtLayoutParams(180,180,102,102,39,0);
		mNameTv.setQtLayoutParams(180,180,180,50,0,110);
	}
	
	private void setListener()
	{
		setOnClickListener(this);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	//对外设置图片接口
	public void setNormalImage(int image)
	{
		mAvatarIv.setImage(image);
	}
	
	public void setHighlightImage(int image)
	{
		mAvatarIv.setHighlightImage(image);
	}
	
	public void setName(String name)
	{
		mNameTv.setText(name);
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(String type, Object categoryId)
	{
		// categoryId must be a String; any other type throws ClassCastException here.
		mCategory=MediaHelper.getCategory((String)categoryId);
		
		//设置响应文本
		mNameTv.setText(mCategory.getName());
		
		//设置图标
		mAvatarIv.setImage(BitmapHelper.getDrawableResourceId("category_"+mCategory.getId()));
		// The highlight drawable uses the same name plus "_s". So a category with id 5 uses
		// category_5 for its normal icon and category_5_s for its highlight icon.
		mAvatarIv.setHighlightImage(BitmapHelper.getDrawableResourceId("category_"+mCategory.getId()+"_s"));
	}
	/////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View view)
	{
		// Redirects to the category from the last update call; setName and the image setters do
		// not change it.
		RedirectHelper.redirect(mCategory);
	}
}
