/*
 * Shows one programme as a 720x100 row: a choice mark, the name and a short download-state text.
 * The adapter calls update with content, a programme identity looked up in MediaManager, or with a
 * choice, a Boolean that swaps the mark image. The unchosen and chosen marks use the collection
 * and collected logos.
 */
package fm.qingting.topic.componet.download;

import android.content.Context;
import android.text.Layout;

import fm.qingting.framework.base.view.adapter.ChoiceAdapter;
import fm.qingting.framework.base.view.adapter.CommonAdapter;
import fm.qingting.framework.base.view.widget.QtImageWidget;
import fm.qingting.framework.base.view.widget.QtLineWidget;
import fm.qingting.framework.base.view.widget.QtTextWidget;
import fm.qingting.framework.base.view.wrapper.QtView;
import fm.qingting.framework.media.download.DownloadManager;
import fm.qingting.framework.media.entity.ProgramInfo;
import fm.qingting.framework.media.media.MediaManager;
import fm.qingting.guodegangzhuanji.qtradio.R;

/**
 * A row of the download list: a mark when chosen, the programme's name and its download state.
 */
class DownloadProgramItemView extends QtView {

	private QtImageWidget mChosenIv;
	private QtTextWidget mNameTv;
	private QtTextWidget mStateTv;
	private QtLineWidget mBottomLine;

	/**
	 * Set only by content updates.
	 */
	private ProgramInfo mProgram;

	public DownloadProgramItemView(Context context) {
		super(context);

		mChosenIv = new QtImageWidget(context);
		// Starts with the unchosen mark.
		mChosenIv.setImage(R.drawable.channel_logo_collection);
		addView(mChosenIv);

		mNameTv = new QtTextWidget(context);
		mNameTv.setMaxLineLimit(1);
		mNameTv.setTextSizeResource(R.integer.font_size_middle);
		mNameTv.setTextColorResource(R.color.font_base);
		addView(mNameTv);

		mStateTv = new QtTextWidget(context);
		// ALIGN_OPPOSITE puts the state text against the right edge for left-to-right text.
		mStateTv.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		mStateTv.setTextSizeResource(R.integer.font_size_little);
		mStateTv.setTextColorResource(R.color.font_reference);
		addView(mStateTv);

		mBottomLine = new QtLineWidget(context);
		mBottomLine.setBackgroundColorResource(R.color.background_seperator);
		addView(mBottomLine);

		// Units of the 720x100 row: a 50 square mark at (20,25); the name runs from x 90 to 550,
		// where the 150-wide state text begins, ending at 700.
		setQtLayoutParams(720, 100, 720, 100, 0, 0);
		mChosenIv.setQtLayoutParams(720, 100, 50, 50, 20, 25);
		mNameTv.setQtLayoutParams(720, 100, 460, 60, 90, 25);
		mStateTv.setQtLayoutParams(720, 100, 150, 60, 550, 30);
		mBottomLine.setQtLayoutParams(720, 100, 720, 1, 0, 99);
	}

	/**
	 * Content is a programme's identity; a choice says whether the row is chosen.
	 */
	@Override
	public void update(String type, Object param) {
		if (CommonAdapter.UPDATE_CONTENT.equals(type)) {
			mProgram = (ProgramInfo) MediaManager.getInstance().getBaseInfo((String) param);
			mNameTv.setText(mProgram.getName());
			// Every state besides DOWNLOADED and DOWNLOADING gets empty text, so a reused row does
			// not keep an old state.
			switch (mProgram.getDownloadState()) {
			case DOWNLOADED:
				mStateTv.setText("已下载");
				break;
			case DOWNLOADING:
				mStateTv.setText("正在下载");
				break;
			default:
				mStateTv.setText("");
				break;
			}
		} else if (ChoiceAdapter.UPDATE_CHOICE.equals(type)) {
			// True shows the collected logo as the chosen mark, false the unchosen one.
			mChosenIv.setImage((Boolean) param ? R.drawable.channel_logo_collected : R.drawable.channel_logo_collection);
		}
	}
}
