/*
 * Hands this activity to ControllerManager, publishes the media-center records to MediaCenter and
 * opens the front page. The list of host identities may be held already or arrive later;
 * onMediaResponse reads it again from MediaManager. Back presses pop the controller stack.
 */
package fm.qingting.topic;

import android.app.Activity;
import android.os.Bundle;

import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.entity.BaseInfo;
import fm.qingting.framework.media.center.MediaCenter;
import fm.qingting.framework.media.entity.RelationInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.topic.componet.category.FrontPageController;

import java.util.ArrayList;

/**
 * The start: hands the window to ControllerManager, takes the media hosts and opens the front
 * page.
 */
public class MainActivity extends Activity implements MediaManager.OnMediaResponseListener {
	/**
	 * Identity of the relation list whose entries are the media-center records.
	 */
	private static final String MEDIA_CENTER_LIST = "Category+0+MediaCenter";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControllerManager.getInstance().setActivity(this);
		// Passing this asks for onMediaResponse; when no list is held yet, setMediaCenter does
		// nothing.
		setMediaCenter(MediaManager.getInstance().getBaseInfoList(this, MEDIA_CENTER_LIST));
		ControllerManager.getInstance().startController(FrontPageController.class);
	}

	@Override
	public void onBackPressed() {
		ControllerManager.getInstance().backController();
	}

	@Override
	public void onMediaResponse(int state) {
		// Read again on every response, whatever its state; a missing list is ignored.
		setMediaCenter((RelationInfo) MediaManager.getInstance().getBaseInfo(MEDIA_CENTER_LIST));
	}

	private void setMediaCenter(RelationInfo list) {
		if (list == null || list.getRelationList() == null) {
			return;
		}
		ArrayList<BaseInfo> centers = new ArrayList<BaseInfo>();
		// Each entry is looked up in MediaManager and added in the list's order.
		for (String identity : list.getRelationList()) {
			centers.add(MediaManager.getInstance().getBaseInfo(identity));
		}
		MediaCenter.getInstance().setMediaCenterList(centers);
	}
}
