/*
 * Checks how images are picked for the avatar (from the gallery or the camera) and for the screen
 * background (from the gallery). It also checks the errors PicassoImage gives for an empty or
 * missing image. pickFromGallery plays out both activity results by hand. First Android's picker
 * answers the album with a PNG registered on a content URI, then the album's result goes back to
 * the screen. Avatars are judged by the decoded photo bytes stored on the backend. The background
 * is judged by the cached bitmap and by the absence of any upload.
 */
package com.fentevio.appMain.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.fentevio.appMain.AppTest;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.baseActivities.PhotoTakeActivity;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.settings.SettingsTabActivity;
import com.fentevio.appMain.utils.BackgroundChanger;
import com.fentevio30.R;
import com.sangcomz.fishbun.PickerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class ImagePickTest extends AppTest {

    @Test
    public void aPictureFromTheGalleryBecomesMyAvatar() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        MyProfileActivityFlavors profile = openMyProfile();
        // The count taken before the change lets the last wait detect the profile header being
        // reloaded after the upload.
        int headerLoads = server.requests("follow:count").size();

        profile.findViewById(R.id.profileImage).performClick();
        // Tapping the avatar opens a dialog with gallery and camera choices.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectFromGalery).performClick();
        pickFromGallery(profile, picture(800, 600));

        waitUntil("the new avatar on the server", () -> photoOf(me) != null);
        Bitmap avatar = BitmapFactory.decodeByteArray(photoOf(me), 0, photoOf(me).length);
        // The 800 by 600 picture arrives 360 wide with its aspect kept: 600 × 360 / 800 = 270.
        assertEquals(360, avatar.getWidth());
        assertEquals(270, avatar.getHeight());
        waitUntil("the header to reload", () -> server.requests("follow:count").size() > headerLoads);
    }

    @Test
    public void aShotFromTheCameraBecomesMyAvatar() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        MyProfileActivityFlavors profile = openMyProfile();

        profile.findViewById(R.id.profileImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectFromCamera).performClick();

        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(PhotoTakeActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The default of true means that the extra must be present and false for the avatar path.
        assertFalse(camera.intent.getBooleanExtra(PhotoTakeActivity.USING_FOR_BACKGROUND, true));
        // what PhotoTakeActivity hands over: the shot in the cache, and OK
        CacheHandler.addBitmapToCache(Bitmap.createBitmap(720, 960, Bitmap.Config.ARGB_8888), PhotoTakeActivity.CAPTURED_IMAGE);
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        waitUntil("the new avatar on the server", () -> photoOf(me) != null);
        Bitmap avatar = BitmapFactory.decodeByteArray(photoOf(me), 0, photoOf(me).length);
        // 720 by 960 scaled to a width of 360 gives a height of 960 × 360 / 720 = 480.
        assertEquals(360, avatar.getWidth());
        assertEquals(480, avatar.getHeight());
    }

    @Test
    public void aPictureFromTheGalleryBecomesMyBackground() {
        long me = signIn("70000000001", "secret1", "Ann Lee");
        launch();
        ActivityLauncher.constructSettings();
        SettingsTabActivity settings = next(SettingsTabActivity.class);
        ((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(1);
        waitUntil("the system settings", () -> settings.findViewById(R.id.changeBackground) != null);

        settings.findViewById(R.id.changeBackground).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The background menu offers removal along with the gallery choice.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.removeBackground).getVisibility());
        menu.findViewById(R.id.selectFromGalery).performClick();
        pickFromGallery(settings, picture(90, 160));

        // After the key first appears, there is a short idle before the bitmap is read back.
        waitUntil("the saved background", () -> CacheHandler.hasBitmapInCache("loaded_background"));
        idle(500);
        Bitmap background = CacheHandler.getBitmapFromCache("loaded_background");
        // The 90 by 160 picture is saved at BackgroundChanger.getWidth() wide and 16/9 of that
        // tall, with integer division: a width of 1080 gives 1920.
        assertEquals(BackgroundChanger.getWidth(), background.getWidth());
        assertEquals(BackgroundChanger.getWidth() * 16 / 9, background.getHeight());
        // The background stays on the device: no user:edit request is sent and no photo is stored
        // for the user.
        assertNull(server.lastRequest("user:edit"));
        assertNull(photoOf(me));
    }

    @Test
    public void picassoImageGivesAnErrorForAnEmptyOrMissingImage() {
        signIn("70000000001", "secret1", "Ann Lee");
        Activity home = launch();
        List<Throwable> errors = new ArrayList<>();
        ImageView view = new ImageView(home);

        // Both overloads report an error for an empty path before subscribe returns, so both
        // errors are counted right away.
        PicassoImage.getObservable("").subscribe(b -> { }, errors::add);
        PicassoImage.getObservable("", view).subscribe(b -> { }, errors::add);
        assertEquals(2, errors.size());

        // The backend has no photo at this path, so both loads fail.
        String missing = "http://127.0.0.1:18081/photos/404.jpg";
        // merge ends at the first error from either source, so only one of the two failures is
        // delivered, and the total becomes 2 + 1 = 3.
        Observable.merge(PicassoImage.getObservable(missing), PicassoImage.getObservable(missing, view))
                .subscribe(b -> { }, errors::add);
        waitUntil("the load errors", () -> errors.size() == 3);
    }

    private MyProfileActivityFlavors openMyProfile() {
        launch();
        ActivityLauncher.constructProfileActivity(null);
        MyProfileActivityFlavors profile = next(MyProfileActivityFlavors.class);
        waitUntil("the header", () -> visibleTexts(profile).contains("[Log out]"));
        return profile;
    }

    /** The album (the FishBun stand-in) is asked for; Android's picker answers with the picture. */
    private static void pickFromGallery(Activity screen, byte[] picture) {
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PickerActivity.class.getName(), album.intent.getComponent().getClassName());
        // setup() carries the album through create, start and resume, which makes it start
        // Android's picker at once.
        PickerActivity picker = Robolectric.buildActivity(PickerActivity.class, album.intent).setup().get();
        ShadowActivity.IntentForResult androidPicker = shadowOf(picker).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver shadow serves the PNG bytes for the URI that the picker hands back.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(picker).receiveResult(androidPicker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The album's own result code and intent are passed back to the screen, as the framework
        // would do on finish.
        shadowOf(screen).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static byte[] picture(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private byte[] photoOf(long userId) {
        synchronized (server.state()) {
            // The photo stays null until an upload sets it, and the waits above depend on that.
            return server.state().users.get(userId).photo;
        }
    }
}
