package com.fentevio.appMain.images;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads images by url with Picasso. An empty url clears the view instead of loading, and the
 * observables give an error for it.
 */
public class PicassoImage {
	/**
	 * Picasso keeps its targets only weakly, so a target waiting for its bitmap is held here until
	 * it has its answer.
	 */
	private static final Set<Target> loadingTargets = new HashSet<>();

	public static void load(String url, ImageView imageView) {
		request(url).into(imageView);
	}

	/**
	 * Scaled to width x height and cropped to fill them.
	 */
	public static void load(String url, ImageView imageView, int width, int height) {
		request(url).resize(width, height).centerCrop().into(imageView);
	}

	/**
	 * Emits the bitmap once on the main thread, or an error when it can't be loaded.
	 */
	public static Observable<Bitmap> getObservable(String url) {
		if (StringUtils.isEmpty(url)) {
			return Observable.error(new IllegalArgumentException("No image url"));
		}
		return Observable.<Bitmap>create(subscriber -> {
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					loadingTargets.remove(this);
					subscriber.onNext(bitmap);
					subscriber.onCompleted();
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					loadingTargets.remove(this);
					subscriber.onError(new IllegalStateException("Image not loaded: " + url));
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			loadingTargets.add(target);
			request(url).into(target);
		}).subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Loads into the view and emits the shown bitmap once on the main thread, or an error. It may
	 * be subscribed from any thread: Picasso is called on the main thread.
	 */
	public static Observable<Bitmap> getObservable(String url, ImageView imageView) {
		if (StringUtils.isEmpty(url)) {
			return Observable.error(new IllegalArgumentException("No image url"));
		}
		return Observable.<Bitmap>create(subscriber -> request(url).into(imageView, new Callback() {
			@Override
			public void onSuccess() {
				subscriber.onNext(((BitmapDrawable) imageView.getDrawable()).getBitmap());
				subscriber.onCompleted();
			}

			@Override
			public void onError() {
				subscriber.onError(new IllegalStateException("Image not loaded: " + url));
			}
		})).subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Picasso refuses an empty path but takes null as "no image".
	 */
	private static RequestCreator request(String url) {
		return Picasso.with(MainApplication.getContext()).load(StringUtils.isEmpty(url) ? null : url);
	}
}
