/*
 * Adapts Picasso's Target callbacks to a single listener that receives the bitmap when a load
 * succeeds. The prepare and failure callbacks do nothing, so on failure the listener is never
 * called.
 */
package com.fentevio.appMain.images;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoTarget implements Target {
	public interface OnPicassoBitampLoad{
		void onLoad(Bitmap result);
	}

	private final OnPicassoBitampLoad onPicassoBitampLoad;
	public PicassoTarget(OnPicassoBitampLoad onPicassoBitampLoad) {
		this.onPicassoBitampLoad = onPicassoBitampLoad;
	}

	@Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
    
    /**
     * A null listener is allowed and turns a successful load into a no-op.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if(onPicassoBitampLoad != null)
            onPicassoBitampLoad.onLoad(bitmap);
    }
    
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }
}
