/*
 * Cross-fades two stacked image views in a list cell through the background urls of the cell's
 * holder, looping until something stops it. startView resets both images, loads the first url into
 * image2 and calls animate, which shows it and starts the loop. onFadeInEnd loads the next url
 * into image1 and fadeIn fades to it, then schedules onFadeOutEnd, which reloads image2 and has
 * fadeOut fade back before scheduling onFadeInEnd again. Each scroller reaches its view only
 * weakly, and the static map lets a restart clear the earlier scroller's reference; power-save
 * mode, a load error or a timeout end the loop silently.
 */
package com.fentevio.appMain.videoListViews.videoPreviewElement;

import android.view.View;
import android.widget.ImageView;

import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.views.videoCell.VideoViewHolderFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class VideoImageScroller {
    /**
     * Milliseconds: the incoming image starts fading at 3000 ms, the outgoing one at 3500 ms, and
     * each fade lasts 2000 ms.
     */
    private static final int FADE_TIME = 2000;
    public static final int TIMEOUT = 10;
    private static final int DELAY_BETWEEN_VIDEO = 1000 * 3 + 500;
    private static final int ANIMATION_LEAD_TIME = 500;

    /**
     * get hands out urls in insertion order and wraps, so three urls come back as first, second,
     * third, first; an empty list yields an empty string.
     */
    public static class VideoBg implements IVideoBg {
        private final List<String> bgList = new ArrayList<>();
        private int current = 0;
        private String videoId;

        @Override
        public VideoBg add(String url) {
            // Null and empty urls are dropped so get never returns one from the list.
            if (url != null && !url.equals("")) {
                bgList.add(url);
            }
            return this;
        }

        @Override
        public void resetCount() {
            current = 0;
        }

        @Override
        public VideoBg setVideoId(String id) {
            videoId = id;
            return this;
        }

        @Override
        public String getVideoId() {
            return videoId;
        }

        @Override
        public String get() {
            String ret = "";
            if (bgList.size() > 0) {
                ret = bgList.get(current);
                ++current;
                if (current >= bgList.size()) {
                    current = 0;
                }
            }
            return ret;
        }

        @Override
        public String getNoCount() {
            // Peeks at the url the next get would return without advancing.
            if (bgList.size() > 0 && current < bgList.size()) {
                return bgList.get(current);
            } else {
                return "";
            }
        }
    }

    /**
     * Weak so a pending step never keeps a recycled view alive; once cleared, later steps find no
     * view and the loop stops.
     */
    private WeakReference<View> viewRef;
    // The cycle currently bound to each view, so a restart can end the earlier one.
    private static final Map<View, VideoImageScroller> running = new WeakHashMap<>();
    /**
     * Loads the next url into the hidden image1, then fades; an error or no result within TIMEOUT
     * seconds ends the loop.
     */
    public void onFadeInEnd() {
        getViewObservable()
            .flatMap(url -> PicassoImage.getObservable(url,  (ImageView) getView().findViewById(R.id.image1)))
            .timeout(TIMEOUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> fadeIn(), throwable -> {});
    }

    // Emits the next background url of the bound holder; emits nothing in power-save mode.
    private Observable<String> getViewObservable() {
        return Observable.just("")
            .filter(s -> !Utils.isPowerSave())
            .map(s -> getHolder())
            .map(holder -> holder.getVideoBg().get());
    }

    private View getView() {
        return viewRef == null ? null : viewRef.get();
    }

    private VideoViewHolderFlavors getHolder() {
        View v = getView();
        return v == null ? null : (VideoViewHolderFlavors) v.getTag();
    }

    private void fadeIn() {
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.image1).animate().setDuration(FADE_TIME).setStartDelay(DELAY_BETWEEN_VIDEO - ANIMATION_LEAD_TIME).alpha(1f);
            v.findViewById(R.id.image2).animate().setDuration(FADE_TIME).setStartDelay(DELAY_BETWEEN_VIDEO).alpha(0f);
            // Fires at 2000 + 3500 = 5500 ms, when image2 has fully faded out, so it can be
            // reloaded unseen.
            Observable.just("").delay(FADE_TIME + DELAY_BETWEEN_VIDEO, TimeUnit.MILLISECONDS)
                .subscribe(s -> onFadeOutEnd(), throwable -> {});
        }
    }

    public void onFadeOutEnd() {
        getViewObservable()
            .flatMap(url -> PicassoImage.getObservable(url, (ImageView) getView().findViewById(R.id.image2)))
            .timeout(TIMEOUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(s -> fadeOut(), throwable -> {});
    }

    private void fadeOut() {
        View v = getView();
        if (v != null) {
            v.findViewById(R.id.image1).animate().setDuration(FADE_TIME).setStartDelay(DELAY_BETWEEN_VIDEO).alpha(0f);
            v.findViewById(R.id.image2).animate().setDuration(FADE_TIME).setStartDelay(DELAY_BETWEEN_VIDEO - ANIMATION_LEAD_TIME).alpha(1f);
            // Mirror of fadeIn: image2 fades in from 3000 ms, image1 out from 3500 ms, and
            // onFadeInEnd runs at 5500 ms.
            Observable.just("").delay(FADE_TIME + DELAY_BETWEEN_VIDEO, TimeUnit.MILLISECONDS)
                .subscribe(s -> onFadeInEnd(), throwable -> {});
        }
    }

    /**
     * Does nothing for a view without a holder tag.
     */
    public static void startView(View v) {
        if (v.getTag() != null) {
            final VideoImageScroller hthis = new VideoImageScroller();
            hthis.viewRef = new WeakReference<>(v);
            // put returns the scroller bound to this view before; clearing its reference stops its
            // pending steps.
            VideoImageScroller previous = running.put(v, hthis);
            if (previous != null && previous.viewRef != null) {
                previous.viewRef.clear();
            }
            VideoItemsFragmentBase.ViewHolderFlavors holder = (VideoItemsFragmentBase.ViewHolderFlavors) v.getTag();
            ImageView image1 = (ImageView) v.findViewById(R.id.image1);
            ImageView image2 = (ImageView) v.findViewById(R.id.image2);
            // Cancels leftover animations so they cannot override the alpha reset below.
            image1.animate().cancel();
            image2.animate().cancel();
            image1.setAlpha(0f);
            image2.setAlpha(0f);
            // get advances the holder's counter, so the loop continues with the following url.
            PicassoImage.getObservable(holder.getVideoBg().get(), image2)
                .timeout(TIMEOUT, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> hthis.animate(), throwable -> {
                    // A failed or timed-out first load still starts the loop.
                    try {
                        hthis.animate();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                });
        }
    }

    private void animate() {
        View v = getView();
        if (v != null) {
            // Shows the first image at once instead of fading it in.
            v.findViewById(R.id.image2).setAlpha(1f);
            onFadeInEnd();
        }
    }
}
