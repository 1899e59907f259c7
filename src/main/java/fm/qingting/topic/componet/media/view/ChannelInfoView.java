/*
 * Draws a channel header banner: a blurred copy of the avatar fills the 720x420 area behind a
 * 260x260 avatar and up to four lines of outline text. setChannel loads both images from the same
 * avatar URL, and setOutline sets the text on its own. Tapping the banner passes the stored
 * channel through MyApplication and opens VirtualChannelProfileController, which reads it back in
 * its constructor.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.widget.QtNetImageWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.media.VirtualChannelProfileController;

class ChannelInfoView extends QtView implements View.OnClickListener {


    private QtNetImageWidget mBackgroundNv;
    private QtNetImageWidget mAvatarNv;
    private QtTextWidget mOutlineTv;

    private VirtualChannelInfo mChannel;

    public ChannelInfoView(Context context) {
        super(context);

        setView(context);
        setQtLayoutParams();
        setListener();
    }

    private void setView(Context context) {
        mBackgroundNv = new QtNetImageWidget(context);
        mBackgroundNv.setImage(R.drawable.channel_avatar_default);
        mBackgroundNv.setBackgroundColor(0x44000000);
        mBackgroundNv.setBlur(true);
        addView(mBackgroundNv);

        mAvatarNv = new QtNetImageWidget(context);
        mAvatarNv.setImage(R.drawable.channel_avatar_default);
        addView(mAvatarNv);

        mOutlineTv = new QtTextWidget(context);
        mOutlineTv.setMaxLineLimit(4);
        mOutlineTv.setLineSpacing(0.1f);
        mOutlineTv.setTextColorResource(R.color.font_inverse);
        mOutlineTv.setTextSizeResource(R.integer.font_size_middle);
        addView(mOutlineTv);
    }

    private void setQtLayoutParams() {
        // The avatar at x=30 with side 260 ends at x=290, and the outline starts at x=320 and is
        // 350 wide, so it ends at 670 of 720.
        setQtLayoutParams(720, 420, 720, 420, 0, 0);

        mBackgroundNv.setQtLayoutParams(720, 420, 720, 420, 0, 0);
        mAvatarNv.setQtLayoutParams(720, 420, 260, 260, 30, 30);
        mOutlineTv.setQtLayoutParams(720, 420, 350, 200, 320, 80);
    }

    private void setListener() {
        setOnClickListener(this);
    }

    /**
     * The argument must be non-null; it is kept so that a later tap can hand it to the profile
     * screen.
     */
    public void setChannel(VirtualChannelInfo info) {
        mChannel = info;
        mBackgroundNv.setImageUrl(mChannel.getAvatarUrl());
        mAvatarNv.setImageUrl(mChannel.getAvatarUrl());
    }

    public void setOutline(String outline) {
        mOutlineTv.setText(outline);
    }

    @Override
    public void onClick(View view) {
        // Until setChannel has run, a tap does nothing.
        if (mChannel != null) {
            // This must come before startController, because the profile controller reads the slot
            // as soon as it is constructed.
            MyApplication.getInstance().setBaseInfoForNextController(mChannel);
            ControllerManager.getInstance().startController(VirtualChannelProfileController.class);
        }
    }
}
