/*
 * Shows one category: a title bar over a list of VirtualChannelItemView rows, fed the identities
 * in the category's relation list. The category is the object MyApplication holds for the
 * controller being built. Each successful media response refills the list and asks for the next
 * page, so pages keep loading while responses succeed.
 */
package fm.qingting.topic.componet.category;

import android.content.Context;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtViewInterface;
import fm.qingting.framework.base.view.wrapper.NavigationBarView;
import fm.qingting.framework.base.view.wrapper.QtListView;
import fm.qingting.framework.media.entity.CategoryInfo;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.guodegangzhuanji.qtradio.R;

import java.net.HttpURLConnection;

/**
 * A category's page: its name over the list of its channels.
 */
public class CategoryController extends Controller implements MediaManager.OnMediaResponseListener {

	private NavigationBarView mTopBarView;
	private QtListView mListView;
	private CommonAdapter mAdapter;

	private CategoryInfo mCategory;
	/**
	 * Sent to requestNextPage and replaced by the value it returns.
	 */
	private int mPage = 1;

	public CategoryController(Context context) {
		super(context);
		// Read before setView, which needs the category's name for the title.
		mCategory = (CategoryInfo) MyApplication.getInstance().getBaseInfoForController();
		setView();
		setLayout();
		// Passing this asks for onMediaResponse; a list not yet held is skipped.
		setData(MediaManager.getInstance().getBaseInfoList(this, mCategory.getListIdentity()));
		setThemeResource(R.color.background_base);
	}

	private void setView() {
		Context context = getContext();

		mTopBarView = new NavigationBarView(context);
		mTopBarView.setTitle(mCategory.getName());
		addView(mTopBarView);

		mListView = new QtListView(context);
		mAdapter = new CommonAdapter(new CommonAdapter.AdapterFactory() {

			@Override
			public QtViewInterface createView(int viewtype) {
				return new VirtualChannelItemView(CategoryController.this.getContext());
			}
		});
		mListView.setAdapter(mAdapter);
		addView(mListView);
	}

	private void setLayout() {
		// Units on a 720x1200 design: the bar takes the top 120, the list the 1080 below it.
		mTopBarView.setQtLayoutParams(720, 1200, 720, 120, 0, 0);
		mListView.setQtLayoutParams(720, 1200, 720, 1080, 0, 120);
	}

	private void setData(RelationInfo list) {
		if (list != null && list.getRelationList() != null) {
			mAdapter.setData(list.getRelationList());
		}
	}

	@Override
	public void onMediaResponse(int state) {
		// Only HTTP 200 refreshes and asks for more; any other state ends the chain of page
		// requests.
		if (state == HttpURLConnection.HTTP_OK) {
			setData((RelationInfo) MediaManager.getInstance().getBaseInfo(mCategory.getListIdentity()));
			mPage = MediaManager.getInstance().requestNextPage(this, mCategory.getListIdentity(), mPage);
		}
	}
}
