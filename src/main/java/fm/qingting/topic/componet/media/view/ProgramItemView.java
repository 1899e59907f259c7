/*
 * Draws one 720x120 row of a program list: name, duration, file size and a download button whose
 * text and colours follow the program's download state, plus a thin left bar that marks the
 * program now playing. update receives a program key, resolves it through MediaHelper and
 * refreshes every field. The DownloadManager completion and failure callbacks change the button
 * only when they concern this row's program object. Tapping the button starts a download of an
 * undownloaded program; tapping any other child plays the program and opens the player. update
 * must run before any click, since both click paths dereference mProgram.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import fm.qingting.framework.base.app.MyApplication;
import fm.qingting.framework.base.controller.ControllerManager;
import fm.qingting.framework.base.util.StringHelper;
import fm.qingting.framework.base.util.TimeHelper;
import fm.qingting.framework.base.view.widget.QtButtonWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.widget.QtWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.entity.VirtualProgramInfo;
import fm.qingting.framework.media.player.PlayerAgent;
import fm.qingting.guodegangzhuanji.qtradio.R;
import fm.qingting.topic.componet.player.MediaPlayerController;
import fm.qingting.topic.helper.MediaHelper;

class ProgramItemView extends QtView implements QtWidget.OnClickListener, DownloadManager.OnDownloadListener {

    //播放态
    private QtLineWidget mLabelLv;
    //节目名
    private QtTextWidget mNameTv;
    //节目时长
    private QtTextWidget mDurationTv;
    //节目文件大小
    private QtTextWidget mFileSizeTv;
    //下载按钮
    private QtButtonWidget mDownloadBv;
    //分隔线
    private QtLineWidget mBottomLine;

    //节目信息
    private VirtualProgramInfo mProgram;

    public ProgramItemView(Context context) {
        super(context);

        setView(context);
        setQtLayoutParams();
        setListener();
    }

    private void setView(Context context) {
        mLabelLv = new QtLineWidget(context);
        mLabelLv.setBackgroundColorResource(R.color.highlight_base);
        mLabelLv.setOrientation(QtLineWidget.VERTICAL);
        addView(mLabelLv);

        mNameTv = new QtTextWidget(context);
        mNameTv.setTextSizeResource(R.integer.font_size_middle);
        mNameTv.setTextColorResource(R.color.font_base);
        addView(mNameTv);

        mFileSizeTv =new QtTextWidget(context);
        mFileSizeTv.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
        mFileSizeTv.setTextSizeResource(R.integer.font_size_little);
        mFileSizeTv.setTextColorResource(R.color.font_reference);
        addView(mFileSizeTv);

        mDurationTv = new QtTextWidget(context);
        mDurationTv.setTextSizeResource(R.integer.font_size_little);
        mDurationTv.setTextColorResource(R.color.font_reference);
        addView(mDurationTv);

        mDownloadBv = new QtButtonWidget(context);
        mDownloadBv.setBorderColorResource(R.color.font_inverse);
        mDownloadBv.setBorderWidth(2);
        mDownloadBv.setRoundCorner(5);
        mDownloadBv.setTextColorResource(R.color.highlight_base);
        mDownloadBv.setTextSizeResource(R.integer.font_size_little);
        addView(mDownloadBv);

        mBottomLine = new QtLineWidget(context);
        addView(mBottomLine);
    }

    private void setQtLayoutParams() {
        setQtLayoutParams(720, 120, 720, 120, 0, 0);

        // The marker bar is 10 wide at x=0. Duration (x 30 to 230) and the right-aligned size (x
        // 300 to 500) share y=60, the 120x40 button spans x 560 to 680, and the bottom line lies
        // on the row's last pixel row, y=119.
        mLabelLv.setQtLayoutParams(720, 120, 10, 120, 0, 0);
        mNameTv.setQtLayoutParams(720, 120, 500, 45, 30, 20);
        mDurationTv.setQtLayoutParams(720, 120, 200, 45, 30, 60);
        mFileSizeTv.setQtLayoutParams(720, 120, 200, 45, 300, 60);
        mDownloadBv.setQtLayoutParams(720, 120, 120, 40, 560, 48);
        mBottomLine.setQtLayoutParams(720, 120, 720, 1, 0, 119);
    }

    private void setListener() {
        mLabelLv.setOnClickListener(this);
        mNameTv.setOnClickListener(this);
        mDurationTv.setOnClickListener(this);
        mFileSizeTv.setOnClickListener(this);
        mDownloadBv.setOnClickListener(this);

        // Each row registers itself as the download listener when it is constructed.
        DownloadManager.getInstance().setOnDownloadListener(this);
    }

    @Override
    public void update(String type, Object param) {
        // param must be a String key; any other type throws ClassCastException. The program that
        // MediaHelper returns is used without a null check.
        mProgram = MediaHelper.getVirtualProgram((String) param);

        mNameTv.setText(mProgram.getName());
        mDurationTv.setText("时长：" + TimeHelper.getDuration(mProgram.getDuration()));
        mFileSizeTv.setText(StringHelper.getFileSize(mProgram.getDownloadFileSize()));
        // The marker is hidden on every update and shown again below only when this program is the
        // one playing.
        mLabelLv.setVisibility(View.INVISIBLE);
        //根据下载状态设置
        switch (mProgram.getDownloadState()) {
            case UNDOWNLOAD:
                mDownloadBv.setText("下载");
                mDownloadBv.setBorderColorResource(R.color.highlight_base);
                mDownloadBv.setTextColorResource(R.color.highlight_base);
                break;

            case DOWNLOADING:
                mDownloadBv.setText("正在下载");
                mDownloadBv.setBorderColorResource(R.color.highlight_base);
                mDownloadBv.setTextColorResource(R.color.highlight_base);
                break;

            case DOWNLOADED:
                mDownloadBv.setText("已下载");
                // Downloaded and failed rows share this grey border and the reference text colour.
                mDownloadBv.setBorderColor(0xFFA1A1A1);
                mDownloadBv.setTextColorResource(R.color.font_reference);
                break;

            default:
                break;
        }
        //播放状态
        if (mProgram == PlayerAgent.getInstance().getCurrentProgram()) {
            mLabelLv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(QtWidget view) {
        if (view == mDownloadBv) {
            // Only an undownloaded program starts a download, and taps while downloading or
            // downloaded are ignored. Only the text changes here because the undownloaded and
            // downloading states use the same colours.
            if (mProgram.getDownloadState() == DownloadManager.DownloadState.UNDOWNLOAD) {
                mDownloadBv.setText("正在下载");
                DownloadManager.getInstance().download(mProgram);
            }
        } else {
            // Playback starts before the player screen opens, and the program is handed to that
            // screen through the base-info slot.
            PlayerAgent.getInstance().play(mProgram);
            MyApplication.getInstance().setBaseInfoForNextController(mProgram);
            ControllerManager.getInstance().startController(MediaPlayerController.class);
        }

    }

    @Override
    public void onCompleted(ProgramInfo info) {
        // Identity check: events for other programs are ignored. The program's stored state is not
        // read here; the next update reads it again.
        if (info == mProgram) {
            mDownloadBv.setText("已下载");
            mDownloadBv.setBorderColor(0xFFA1A1A1);
            mDownloadBv.setTextColorResource(R.color.font_reference);
        }
    }

    @Override
    public void onFailed(ProgramInfo info) {
        if (info == mProgram) {
            mDownloadBv.setText("下载失败");
            mDownloadBv.setBorderColor(0xFFA1A1A1);
            mDownloadBv.setTextColorResource(R.color.font_reference);
        }
    }
}
