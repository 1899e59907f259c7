/*
 * setImageUrl clears the current picture. It then downloads and decodes on the shared thread pool
 * through HttpPool.getHttpEntity, optionally blurs the result, and posts the bitmap to the main
 * looper. A result is kept only if its url is still the latest one set. While mBitmap is null,
 * drawImage falls back to the resource images.
 */
package fm.qingting.framework.base.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import fm.qingting.framework.base.util.HttpPool;
import fm.qingting.framework.base.util.ThreadPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image widget that loads its picture from a URL off the main thread. The image set by setImage
 * shows until the picture arrives, and stays when loading fails.
 */
public class QtNetImageWidget extends QtImageWidget
{
	// 模糊时缩小的倍数
	private static final int BLUR_FACTOR = 16;
	
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private String mUrl;
	private Bitmap mBitmap;
	private boolean mBlur = false;
	
	public QtNetImageWidget(Context context)
	{
		super(context);
	}
	
	/**
	 * A loaded picture is shown blurred.
	 */
	public void setBlur(boolean blur)
	{
		mBlur = blur;
	}
	
	public void setImageUrl(final String url)
	{
		mUrl = url;
		mBitmap = null;
		invalidate();
		if (url == null || url.length() == 0)
		{
			return;
		}
		// The blur flag is read now, so a later setBlur affects only later urls.
		final boolean blur = mBlur;
		ThreadPool.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				final Bitmap bitmap = load(url, blur);
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// 只显示最后一次设置的地址
						if (bitmap != null && url.equals(mUrl))
						{
							mBitmap = bitmap;
							invalidate();
						}
					}
				});
			}
		});
	}
	
	private static Bitmap load(String url, boolean blur)
	{
		HttpPool.HttpResult result = HttpPool.getInstance().getHttpEntity(url);
		// A null entity means a status other than 200 or a network failure, so there is no stream
		// to open.
		if (result.entity == null)
		{
			return null;
		}
		Bitmap bitmap;
		try (InputStream in = result.entity.getContent())
		{
			// decodeStream returns null for data it cannot decode, which leaves the fallback image
			// showing.
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			return null;
		}
		if (bitmap != null && blur)
		{
			// 缩小再放大，得到模糊的副本
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// For example, a 640x480 picture shrinks to 40x30 and is stretched back. The max(1,
			// ...) keeps a side under 16 pixels at 1 pixel rather than 0.
			Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / BLUR_FACTOR),
					Math.max(1, height / BLUR_FACTOR), true);
			bitmap = Bitmap.createScaledBitmap(small, width, height, true);
		}
		return bitmap;
	}
	
	@Override
	protected void drawImage(Canvas canvas, boolean highlight)
	{
		if (mBitmap != null)
		{
			canvas.drawBitmap(mBitmap, null, mRect, mPaint);
		}
		else
		{
			super.drawImage(canvas, highlight);
		}
	}
}
