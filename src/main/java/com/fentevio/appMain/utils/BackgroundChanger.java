/*
 * Picks and shows the current activity's background image. It rotates through server-supplied
 * backgrounds plus one main item, which is the user's picked photo or the built-in drawable.
 * change asks getCurrentRotatingItem, which builds the list and advances a position and count pair
 * stored in Pref. openDialog and onActivityResult let the user pick a photo, cache it under
 * IMAGE_NAME and reapply the background. addNewBackgrounds downloads URLs on a worker thread,
 * scales each to screen width, caches it, and can post a refresh back to the main thread.
 */
package com.fentevio.appMain.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.images.CacheHandler;
import com.fentevio.appMain.images.ImagePickInitor;
import com.fentevio.appMain.images.ImagePickResultHandler;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.settings.PhotoActionMenu;
import com.fentevio30.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BackgroundChanger {

    private static final String backgroundChangeThread = "backgroundChangeThread";

    /**
     * A cached file path, which may be null, plus the drawable used when no bitmap can be loaded
     * from that path.
     */
    public static class BackgroundItem {
        private String filePath;
        private int imageResource;
    }

    private static final String CURRENT_SHOWING_INDEX = "current_showing_index";
    private static final String CURRENT_SHOWING_COUNT = "current_showing_count";

    private static final String IMAGES_FOLDER = "_users_background";
    private static final String IMAGE_NAME = "loaded_background";

    public static void change(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageView backgroundImageView = (ImageView) activity.findViewById(R.id.backgroundImageView);
        if (backgroundImageView != null) {
            BackgroundItem item = getCurrentRotatingItem();
            // A null path leaves the view untouched. Otherwise the cached bitmap is shown, or the
            // bundled drawable when the cache returns null.
            if (item.filePath != null) {
                Bitmap bitmap = CacheHandler.getBitmapFromCache(item.filePath, true);
                if (bitmap != null) {
                    backgroundImageView.setImageBitmap(bitmap);
                } else {
                    backgroundImageView.setImageResource(item.imageResource);
                }
            }
        }
    }

    public static void openDialog() {

        Activity activity = MainApplication.getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            new PhotoActionMenu() {

                @Override
                protected void onRemoveBackground() {

                    deleteUsersBitmap();
                }

                @Override
                public void onPhotoSelected(boolean selected) {
                    new ImagePickInitor() {
                        @Override
                        protected int getDesiredHeight() {
                            return BackgroundChanger.getHeight();
                        }

                        @Override
                        protected int getDesiredWidth() {
                            return BackgroundChanger.getWidth();
                        }

                    }.initUserpic(selected, true);
                }
            }.show(activity, true);
        }
    }

    /**
     * Each call advances the rotation. For example, with backgroundsShows 2 and two items, stored
     * (index 0, count 0) gives count 1 and shows item 0, then count 2 shows item 0, then count 3
     * exceeds 2 and moves to (1, 0). In steady state each item is shown backgroundsShows+1 times.
     * The wrap check also resets a stored index that lies past a shrunken list. The list is never
     * empty, so get always finds an element.
     */
    private static BackgroundItem getCurrentRotatingItem() {

        List<BackgroundItem> backgroundItems = getBackgroundList();

        int currentShowingIndex = Pref.getInt(CURRENT_SHOWING_INDEX, 0);
        int currentShowingCount = Pref.getInt(CURRENT_SHOWING_COUNT, 0);

        currentShowingCount++;
        int backgroundsShows = MathUtils.getInt(SettingsFromBackend.settingsFromServer.backgroundsShows);
        if (currentShowingCount > backgroundsShows) {
            currentShowingCount = 0;
            currentShowingIndex++;
        }

        if (currentShowingIndex >= backgroundItems.size()) {
            currentShowingIndex = 0;
            currentShowingCount = 0;
        }

        Pref.setInt(CURRENT_SHOWING_INDEX, currentShowingIndex);
        Pref.setInt(CURRENT_SHOWING_COUNT, currentShowingCount);

        return backgroundItems.get(currentShowingIndex);
    }

    private static List<BackgroundItem> getBackgroundList() {

        List<BackgroundItem> backgroundList = new ArrayList<BackgroundItem>();

        String pathForImages = getImagesFolder();
        File fullFile = new File(pathForImages);
        // Downloaded files count only while the server expiry time is still in the future.
        // Otherwise the list holds just the main item.
        if (fullFile.exists() && validateLeftTime()) {
            File[] fileList = fullFile.listFiles();
            if (fileList != null) {
                for (File file : fileList) {
                    BackgroundItem backgroundItem = new BackgroundItem();
                    backgroundItem.filePath = file.getAbsolutePath();
                    backgroundItem.imageResource = R.drawable.main_background;
                    backgroundList.add(backgroundItem);
                }
            }
        }
        // The main item is always appended last.
        BackgroundItem mainBackground = createMainItem();
        backgroundList.add(mainBackground);

        return backgroundList;
    }

    private static String getImagesFolder() {
        return MainApplication.cacheDir.getAbsolutePath() + IMAGES_FOLDER + "/";
    }

    private static boolean validateLeftTime() {

        boolean result;

        // Current time in seconds, compared with the backgroundsExpire setting.
        long now = System.currentTimeMillis() / 1000;
        String backgroundsExpire = SettingsFromBackend.settingsFromServer.backgroundsExpire;

        result = MathUtils.getLong(backgroundsExpire) > now;

        return result;
    }

    private static BackgroundItem createMainItem() {
        BackgroundItem backgroundItem = new BackgroundItem();

        // filePath is set only when a user image is cached. Otherwise it stays null and change
        // leaves the view as it is for this item.
        if (CacheHandler.hasBitmapInCache(IMAGE_NAME)) {
            backgroundItem.filePath = MainApplication.cacheDir.getAbsolutePath() + IMAGE_NAME;
        }

        backgroundItem.imageResource = R.drawable.main_background;

        return backgroundItem;
    }

    public static void deleteUsersBitmap() {
        CacheHandler.deleteCacheBitmap(IMAGE_NAME, false);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Saves the picked bitmap as the user background and applies it immediately. The upload
        // callback is left empty.
        ImagePickResultHandler onAvatarResult = new ImagePickResultHandler() {

            @Override
            protected void onAvatarUploaded() {
            }

            @Override
            protected void saveDataToBackend(Bitmap newAvatar) {

                BackgroundChanger.saveBackground(newAvatar);
                BackgroundChanger.updateBackgroundOnRunning();
            }

            @Override
            protected int getAvatarWidth() {
                return BackgroundChanger.getWidth();
            }
        };
        onAvatarResult.onResult(activity, requestCode, resultCode, data);
    }

    /**
     * Width in pixels of the default display. It is used both as the pick target and as the scale
     * target for downloads.
     */
    public static int getWidth() {
        WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.x;
    }

    private static int getHeight() {
        WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Only activities implementing BackgroundChangeable are redrawn. Each refresh goes through
     * change, so it also advances the stored rotation count.
     */
    static void updateBackgroundOnRunning() {

        Activity activity = MainApplication.getCurrentActivity();
        if (activity != null && !activity.isFinishing() &&
                activity instanceof BackgroundChangeable) {
            BackgroundChanger.change(activity);
        }
    }

    public static void saveBackground(Bitmap newAvatar) {
        CacheHandler.addBitmapToCache(newAvatar, IMAGE_NAME);
    }

    public static void unloadBackground(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ImageView backgroundImageView = (ImageView) activity.findViewById(R.id.backgroundImageView);
        if (backgroundImageView != null) {
            backgroundImageView.setImageBitmap(null);
            backgroundImageView.setImageResource(R.drawable.main_background);
        }
    }

    /**
     * Runs on a new named thread. When needBackgroundUpdate is true, the folder is emptied first
     * so stale backgrounds disappear, and the refresh is posted to the main looper because views
     * may only be touched on the UI thread.
     */
    public static void addNewBackgrounds(final List<String> backgroundUrls, final boolean needBackgroundUpdate) {

        new Thread(() -> {

            Thread.currentThread().setName(backgroundChangeThread);

            if(needBackgroundUpdate) {
                try {
                    File filesFolder = new File(BackgroundChanger.getImagesFolder());
                    if (filesFolder.exists()) {
                        File[] files = filesFolder.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            for (String backgroundUrl : backgroundUrls) {

                String backgroundPath = makeBackgroundPath(backgroundUrl);

                // URLs already cached under their hashed path are skipped, so a repeated call
                // fetches only new images.
                if (!CacheHandler.hasBitmapInCache(backgroundPath)) {

                    Bitmap loadedBitmap = loadImageFromNetwork(backgroundUrl);
                    if (loadedBitmap != null) {
                        Bitmap scaledBitmap = scaleBitmap(loadedBitmap);
                        if (scaledBitmap != null) {
                            CacheHandler.addBitmapToCache(scaledBitmap, backgroundPath);
                        }
                    }
                }
            }

            if (needBackgroundUpdate) {
                new Handler(Looper.getMainLooper()).post(() -> BackgroundChanger.updateBackgroundOnRunning());
            }

        }).start();
    }

    private static Bitmap scaleBitmap(Bitmap loadedBitmap) {

        Bitmap scaledBitmap = null;

        if ((loadedBitmap.getWidth() != 0) && (loadedBitmap.getHeight() != 0)) {
            // Scales to screen width and keeps the aspect ratio. For example, a 1080-pixel screen
            // and a 540x960 image give a ratio of 2.0 and a result of 1080x1920. A zero dimension
            // returns null, and the caller skips that image.
            float ratio = (float) getWidth()/ (float) loadedBitmap.getWidth();
            scaledBitmap= Bitmap.createScaledBitmap(loadedBitmap,getWidth(), (int) ((float) loadedBitmap.getHeight() * ratio),false);
        }

        return scaledBitmap;
    }

    /**
     * Returns null on an IOException or when decoding yields no bitmap. The connection is
     * disconnected in the finally block in both cases.
     */
    private static Bitmap loadImageFromNetwork(String backgroundUrl) {

        Bitmap bitmap = null;

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(backgroundUrl).openConnection();
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream()) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return bitmap;
    }

    private static String makeBackgroundPath(String backgroundUrl) {
        // Key is the folder name plus the MD5 hash of the URL, so the same URL always maps to the
        // same cache entry.
        return BackgroundChanger.IMAGES_FOLDER + "/" + MD5Hash.getHash(backgroundUrl);
    }
}
