/*
 * Builds a bar of three equal buttons (collect, share, download) for one channel. setChannel
 * stores the channel and reads its collected state from CollectionCenter. The collect button flips
 * that state both locally and in CollectionCenter, while share and download pass the channel on
 * through MyApplication before opening the share popup or the download list. The MyMediaHelper and
 * CollectionCenter callbacks query the state again, so the icon follows changes made elsewhere.
 * setChannel must run before any click or callback, since all of them dereference mChannel.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.wrapper.QtViewGroup;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.framework.media.mymedia.CollectionCenter;
import fm.qingting.framework.media.mymedia.MyMediaHelper;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.download.DownloadProgramListController;
import fm.qingting.topic.componet.popup.PopupManager;

/**
 * 标签操作
 *
 */
class ChannelOperationView extends QtViewGroup implements View.OnClickListener, MyMediaHelper.OnMyMediaListener, CollectionCenter.OnCollectionOperationListener {

    /**
     * The same colour is applied to the bar and to each item.
     */
    private static final int OPERATOR_NORMAL_BACKGROUND_COLOR = 0x33FFFFFF;

    private static final String COLLECT_TITLE = "收藏";
    private static final String SHARED_TITLE = "分享";
    private static final String DOWNLOAD_TITLE = "下载";

    private OperatorItemView mCollectView;
    private OperatorItemView mShareView;
    private OperatorItemView mDownloadView;

    private VirtualChannelInfo mChannel;
    /**
     * Cached copy of the channel's collected state; it chooses both the icon and which way the
     * next tap toggles.
     */
    private boolean mHasCollection;

    public ChannelOperationView(Context context) {
        super(context);

        setView();
        setLayout();
        setListener();

        setBackgroundColor(OPERATOR_NORMAL_BACKGROUND_COLOR);
    }

    private void setView() {
        Context context = getContext();
        mCollectView = new OperatorItemView(context);
        mCollectView.setBackgroundColor(OPERATOR_NORMAL_BACKGROUND_COLOR);
        mCollectView.setLogoImage(R.drawable.channel_logo_collection);
        // Only the collect item is given a highlight logo.
        mCollectView.setHighlightLogoImage(R.drawable.channel_logo_collection_s);
        mCollectView.setTitle(COLLECT_TITLE);
        addView(mCollectView);

        mShareView = new OperatorItemView(context);
        mShareView.setBackgroundColor(OPERATOR_NORMAL_BACKGROUND_COLOR);
        mShareView.setLogoImage(R.drawable.channel_logo_share);
        mShareView.setTitle(SHARED_TITLE);
        addView(mShareView);

        mDownloadView = new OperatorItemView(context);
        mDownloadView.setBackgroundColor(OPERATOR_NORMAL_BACKGROUND_COLOR);
        mDownloadView.setLogoImage(R.drawable.channel_logo_download);
        mDownloadView.setTitle(DOWNLOAD_TITLE);
        // The last item's divider is hidden so that no line appears at the bar's right edge.
        mDownloadView.hideDivider();
        addView(mDownloadView);
    }

    private void setLayout() {
        setQtLayoutParams(720, 100, 720, 100, 0, 0);

        mCollectView.setQtLayoutParams(720, 100, 240, 100, 0, 0);
        mShareView.setQtLayoutParams(720, 100, 240, 100, 240, 0);
        // Three 240-wide items at x=0, 240 and 480 fill the 720 width exactly.
        mDownloadView.setQtLayoutParams(720, 100, 240, 100, 480, 0);
    }

    private void setListener() {
        mCollectView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mDownloadView.setOnClickListener(this);

        CollectionCenter.setListener(this);
    }

    //增加选中数据
    public void setChannel(VirtualChannelInfo info) {
        mChannel = info;
        // This call also passes the view itself, unlike the one-argument form used in the
        // callbacks.
        mHasCollection = CollectionCenter.hasCollection(this, mChannel.getIdentity());
        if (mHasCollection) {
            mCollectView.setLogoImage(R.drawable.channel_logo_collected);
        } else {
            mCollectView.setLogoImage(R.drawable.channel_logo_collection);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mCollectView) {
            // The flag and icon change before CollectionCenter is updated, so the icon switches at
            // once; e.g. uncollected, then a tap sets the flag true, shows the collected icon and
            // calls putBaseInfo.
            if (!mHasCollection) {
                mHasCollection = true;
                mCollectView.setLogoImage(R.drawable.channel_logo_collected);
                CollectionCenter.putBaseInfo(mChannel.getIdentity());
            } else {
                mHasCollection = false;
                mCollectView.setLogoImage(R.drawable.channel_logo_collection);
                CollectionCenter.delete(mChannel.getIdentity());
            }
        } else if (view == mShareView) {
            // The share popup receives the channel through the same base-info slot as the other
            // screens.
            MyApplication.getInstance().setBaseInfoForNextController(mChannel);
            PopupManager.popupShare();
        } else if (view == mDownloadView){
            MyApplication.getInstance().setBaseInfoForNextController(mChannel);
            ControllerManager.getInstance().startController(DownloadProgramListController.class);
        }
    }

    @Override
    public void onMyMedia() {
        // The state is queried from CollectionCenter again rather than trusting the cached flag,
        // so a change made elsewhere replaces it.
        mHasCollection = CollectionCenter.hasCollection(mChannel.getIdentity());
        if (mHasCollection) {
            mCollectView.setLogoImage(R.drawable.channel_logo_collected);
        } else {
            mCollectView.setLogoImage(R.drawable.channel_logo_collection);
        }
    }

    @Override
    public void onCollectonOperation() {
        mHasCollection = CollectionCenter.hasCollection(mChannel.getIdentity());
        if (mHasCollection) {
            mCollectView.setLogoImage(R.drawable.channel_logo_collected);
        } else {
            mCollectView.setLogoImage(R.drawable.channel_logo_collection);
        }
    }
}
