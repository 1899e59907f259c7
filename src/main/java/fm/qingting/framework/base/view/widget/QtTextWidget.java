/*
 * Draws a string with a StaticLayout built on every draw from the rect width, alignment, line
 * spacing and line limit. The last shown line is ellipsized at its end. The text size is
 * multiplied by the widget's scale, so 24 in a frame shown at 1.5 times becomes 36 pixels. The
 * text block is centred vertically and clipped to the rect.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Text wrapped to the widget's width and centred vertically in it. The text size is in the layout
 * frame and scales with it.
 */
public class QtTextWidget extends QtWidget
{
	private String mText = "";
	private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_NORMAL;
	private int mTextColor = 0xFF000000;
	// 0表示高亮时不变色
	private int mHighlightTextColor = 0;
	private int mTextSize = 24;
	/**
	 * Integer.MAX_VALUE means no limit on lines.
	 */
	private int mMaxLineLimit = Integer.MAX_VALUE;
	private float mLineSpacing = 0;
	private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	
	public QtTextWidget(Context context)
	{
		super(context);
	}
	
	public void setText(String text)
	{
		mText = text == null ? "" : text;
		invalidate();
	}
	
	public String getText()
	{
		return mText;
	}
	
	public void setAlignment(Layout.Alignment alignment)
	{
		mAlignment = alignment;
		invalidate();
	}
	
	public void setTextColor(int color)
	{
		mTextColor = color;
		invalidate();
	}
	
	public void setTextColorResource(int resourceId)
	{
		setTextColor(getColor(resourceId));
	}
	
	public void setHighlightTextColor(int color)
	{
		mHighlightTextColor = color;
		invalidate();
	}
	
	public void setHighlightTextColorResource(int resourceId)
	{
		setHighlightTextColor(getColor(resourceId));
	}
	
	public void setTextSize(int size)
	{
		mTextSize = size;
		invalidate();
	}
	
	/**
	 * An integer resource: the size in the 720 frame.
	 */
	public void setTextSizeResource(int resourceId)
	{
		setTextSize(getContext().getResources().getInteger(resourceId));
	}
	
	public void setMaxLineLimit(int lines)
	{
		mMaxLineLimit = lines;
		invalidate();
	}
	
	/**
	 * Extra space between lines, as a part of the line height.
	 */
	public void setLineSpacing(float spacing)
	{
		mLineSpacing = spacing;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas, boolean highlight)
	{
		if (mText.length() == 0 || mRect.width() <= 0)
		{
			return;
		}
		mTextPaint.setColor(highlight && mHighlightTextColor != 0 ? mHighlightTextColor : mTextColor);
		mTextPaint.setTextSize(mTextSize * mScale);
		StaticLayout layout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mTextPaint, mRect.width())
				.setAlignment(mAlignment).setLineSpacing(0, 1 + mLineSpacing).setMaxLines(mMaxLineLimit)
				.setEllipsize(TextUtils.TruncateAt.END).build();
		canvas.save();
		canvas.clipRect(mRect);
		// The top offset is half the spare height. A 100-pixel rect holding a 60-pixel layout
		// starts 20 pixels down. Text taller than the rect starts at the top and is cut by the
		// clip.
		canvas.translate(mRect.left, mRect.top + Math.max(0, (mRect.height() - layout.getHeight()) / 2));
		layout.draw(canvas);
		canvas.restore();
	}
}
