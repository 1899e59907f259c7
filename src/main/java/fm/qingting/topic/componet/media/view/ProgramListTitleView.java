/*
 * Draws the header above a program list: a count title and a 1-pixel bottom line in a 720x80 area.
 * The count shows zero at construction and is replaced through setProgramListNumber.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;

import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * 标签下节目列表标题
 *
 */
class ProgramListTitleView extends QtView {

    private QtTextWidget mTitleTv;
    private QtLineWidget mBottomLv;
    /**
     * Template with a single %d placeholder; e.g. 12 becomes 节目列表(12).
     */
    private String mTitle = "节目列表(%d)";

    public ProgramListTitleView(Context context) {
        super(context);

        setView();
        setLayout();

        setBackgroundResource(R.color.background_undertone);
    }

    private void setView() {
        Context context = getContext();

        mTitleTv = new QtTextWidget(context);
        mTitleTv.setText(String.format(mTitle, 0));
        mTitleTv.setTextSizeResource(R.integer.font_size_big);
        mTitleTv.setTextColorResource(R.color.font_base);
        addView(mTitleTv);

        mBottomLv = new QtLineWidget(context);
        addView(mBottomLv);
    }

    private void setLayout() {
        setQtLayoutParams(720, 80, 720, 80, 0, 0);

        mTitleTv.setQtLayoutParams(720, 80, 300, 80, 30, 0);
        // The line sits on the last pixel row, y=79, of the 80-high view.
        mBottomLv.setQtLayoutParams(720, 80, 720, 1, 0, 79);
    }

    public void setProgramListNumber(int number) {
        // The number is formatted as given, with no range check; e.g. -1 shows 节目列表(-1).
        mTitleTv.setText(String.format(mTitle, number));
    }
}
