/*
 * Draws one 240x100 cell of the operation bar: a logo centred at the top, a centred title below it
 * and a thin vertical divider at the right edge. The owner sets the logo, an optional highlight
 * logo and the title after construction, and can hide the divider on the last cell.
 */
package fm.qingting.topic.componet.media.view;

import android.content.Context;
import android.text.Layout;
import android.view.View;

import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.guodegangzhuanji.qtradio.R;

class OperatorItemView extends QtView {

    private QtImageWidget mLogoIv;
    private QtTextWidget mTitleTv;
    private QtLineWidget mDividedLv;

    public OperatorItemView(Context context) {
        super(context);

        setView();
        setLayout();

        setUIStateMode(true);
    }

    private void setView() {
        Context context = getContext();

        mLogoIv = new QtImageWidget(context);
        addView(mLogoIv);

        mTitleTv = new QtTextWidget(context);
        mTitleTv.setAlignment(Layout.Alignment.ALIGN_CENTER);
        mTitleTv.setTextSizeResource(R.integer.font_size_little);
        mTitleTv.setTextColorResource(R.color.font_inverse);
        mTitleTv.setHighlightTextColorResource(R.color.highlight_base);
        addView(mTitleTv);

        mDividedLv = new QtLineWidget(context);
        mDividedLv.setOrientation(QtLineWidget.VERTICAL);
        addView(mDividedLv);
    }

    private void setLayout() {
        setQtLayoutParams(240, 100, 240, 100, 0, 0);

        // The logo is centred horizontally, since (240-70)/2 = 85. The title row starts at y=65,
        // just inside the logo's bottom at 70. The 60-high divider at x=239 runs from y=20 to 80,
        // leaving 20 at each end.
        mLogoIv.setQtLayoutParams(240, 100, 70, 70, 85, 0);
        mTitleTv.setQtLayoutParams(240, 100, 240, 30, 0, 65);
        mDividedLv.setQtLayoutParams(240, 100, 1, 60, 239, 20);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setLogoImage(int image) {
        mLogoIv.setImage(image);
    }

    public void setHighlightLogoImage(int image) {
        mLogoIv.setHighlightImage(image);
    }

    public void hideDivider() {
        // INVISIBLE keeps the divider's slot in the layout and only stops drawing it.
        mDividedLv.setVisibility(View.INVISIBLE);
    }
}
