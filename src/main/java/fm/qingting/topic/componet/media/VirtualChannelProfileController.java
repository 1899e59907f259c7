/*
 * Shows a full-screen profile of one virtual channel: avatar, centred name, a separator line, the
 * label and kind tags, and a description of up to ten lines. The constructor builds the child
 * views, positions them, wires clicks and then fills them from the channel stored in
 * MyApplication's base-info slot. That slot must therefore hold a VirtualChannelInfo before this
 * controller is constructed, as ChannelInfoView arranges before starting it. Every child and the
 * controller itself share one click handler that returns to the previous controller.
 */
package fm.qingting.topic.componet.media;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.Controller;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.view.wrapper.ImageView;
import fm.qingting.framework.base.view.wrapper.LineView;
import fm.qingting.framework.base.view.wrapper.NetImageView;
import fm.qingting.framework.base.view.wrapper.TextView;
import fm.qingting.framework.media.entity.VirtualChannelInfo;
import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * 标签控制器
 */
public class VirtualChannelProfileController extends Controller implements View.OnClickListener{

    //后退
    private ImageView mBackIv;
    //头像
    private NetImageView mAvatarIv;
    //频道名字
    private TextView mNameTv;
    //分割线
    private LineView mSeperatorLv;
    //标签简介
    private TextView mOutlineTv;
    //标签
    private TextView mLableTv;
    //专题，电台
    private TextView mKindTv;

    public VirtualChannelProfileController(Context context) {
        super(context);

        // setView must run first because the layout, listener and data steps all dereference the
        // fields it creates; reordering them throws NullPointerException.
        setView();
        setLayout();
        setListener();

        setData();

        setThemeResource(R.color.background_navigation);
    }

    private void setView() {
        Context context = getContext();

        mBackIv = new ImageView(context);
        mBackIv.setImage(R.drawable.channel_logo_off);
        addView(mBackIv);

        mAvatarIv = new NetImageView(context);
        mAvatarIv.setImage(R.drawable.channel_avatar_default);
        addView(mAvatarIv);

        mNameTv = new TextView(context);
        mNameTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mNameTv.setTextColorResource(R.color.font_inverse);
        mNameTv.setTextSizeResource(R.integer.font_size_big);
        addView(mNameTv);

        mSeperatorLv = new LineView(context);
        mSeperatorLv.setBackgroundResource(R.color.font_inverse);
        addView(mSeperatorLv);

        mOutlineTv = new TextView(context);
        mOutlineTv.setMaxLine(10);
        mOutlineTv.setTextColorResource(R.color.font_inverse);
        mOutlineTv.setTextSizeResource(R.integer.font_size_middle);
        addView(mOutlineTv);

        mLableTv = new TextView(context);
        mLableTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mLableTv.setText("标签：");
        mLableTv.setTextColorResource(R.color.font_inverse);
        mLableTv.setTextSizeResource(R.integer.font_size_middle);
        addView(mLableTv);

        mKindTv = new TextView(context);
        mKindTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mKindTv.setText("专题");
        mKindTv.setTextColorResource(R.color.font_inverse);
        mKindTv.setTextSizeResource(R.integer.font_size_middle);
        mKindTv.setBackgroundColor(Color.RED);
        addView(mKindTv);
    }

    private void setLayout() {
        // Each call passes the 720x1200 design canvas followed by width, height, left and top on
        // it; e.g. the back icon is 100x100 at x=610, y=10, so it ends at x=710 of 720.
        mBackIv.setQtLayoutParams(720,1200,100,100,610,10);
        mAvatarIv.setQtLayoutParams(720,1200,300,300,210,110);
        mNameTv.setQtLayoutParams(720,1200,720,45,0,450);
        mSeperatorLv.setQtLayoutParams(720,1200,620,2,50,500);
        // Label and kind share y=505: the label spans x 50 to 150 and the kind tag starts at 150,
        // so they sit side by side just under the 2-high separator at y=500.
        mLableTv.setQtLayoutParams(720,1200,100,45,50,505);
        mKindTv.setQtLayoutParams(720,1200,100,50,150,505);
        // The description starts at y=560, below the tag row, which ends at 555 for the 50-high
        // kind tag.
        mOutlineTv.setQtLayoutParams(720,1200,660,500,50,560);
    }

    private void setListener() {
        // The root and all seven children use the same handler, so a tap anywhere on the screen
        // goes back.
        setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        mAvatarIv.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mSeperatorLv.setOnClickListener(this);
        mOutlineTv.setOnClickListener(this);
        mLableTv.setOnClickListener(this);
        mKindTv.setOnClickListener(this);
    }

    private void setData() {
        // The cast relies on the previous screen having stored a VirtualChannelInfo; any other
        // type throws ClassCastException here, and null fails on the next line.
        VirtualChannelInfo channel = (VirtualChannelInfo) MyApplication.getInstance().getBaseInfoForController();
        mAvatarIv.setImageUrl(channel.getAvatarUrl());
        mNameTv.setText(channel.getName());
        mOutlineTv.setText(channel.getDescription());
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored; every tap pops this controller.
        ControllerManager.getInstance().backController();
    }
}
