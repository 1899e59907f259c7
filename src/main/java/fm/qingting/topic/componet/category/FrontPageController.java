package fm.qingting.topic.componet.category;

import android.content.Context;

import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.view.wrapper.CategoryItemView;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.helper.MediaHelper;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * The front page: the root categories as a grid of 180x180 cells, four a row.
 */
public class FrontPageController extends Controller implements MediaManager.OnMediaResponseListener {
	private static final String ROOT_CATEGORY_LIST = "Category+0+Category";

	public FrontPageController(Context context) {
		super(context);
		setData(MediaManager.getInstance().getBaseInfoList(this, ROOT_CATEGORY_LIST));
		setThemeResource(R.color.background_base);
	}

	private void setData(RelationInfo list) {
		if (list == null || list.getRelationList() == null) {
			return;
		}
		removeAllViews();
		List<String> identities = list.getRelationList();
		int cell = 0;
		for (int i = 0; i < identities.size(); i++) {
			// the cell takes the category id, the second part of the identity
			String id = identities.get(i).split("\\+")[1];
			// album categories only: a category's page lists album rows
			if ("VirtualChannel".equals(MediaHelper.getCategory(id).getItemType())) {
				CategoryItemView item = new CategoryItemView(getContext());
				item.setQtLayoutParams(720, 1200, 180, 180, cell % 4 * 180, cell / 4 * 180);
				item.update(null, id);
				addView(item);
				cell++;
			}
		}
	}

	@Override
	public void onMediaResponse(int state) {
		if (state == HttpURLConnection.HTTP_OK) {
			setData((RelationInfo) MediaManager.getInstance().getBaseInfo(ROOT_CATEGORY_LIST));
		}
	}
}
