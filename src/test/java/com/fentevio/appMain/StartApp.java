package com.fentevio.appMain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fentevio.appMain.application.PreviewActivity;
import com.fentevio.appMain.login.ActivityLoginUserFlavors;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The start command (scripts/start.sh): runs the app from its launcher under Robolectric against
 * the backend replacement, first for a new user, then for a signed-in one, and shows each screen:
 * its activity and visible texts in target/start/screens.txt, and a PNG of it beside.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    private static final File OUT = new File("target/start");

    @Test
    public void newUser() throws IOException {
        Activity home = launch();
        Activity splash = next(PreviewActivity.class);
        show(splash);
        show(next(ActivityLoginUserFlavors.class));
    }

    @Test
    public void signedInUser() throws IOException {
        long ann = signIn("70000000001", "demo1234", "Ann Lee");
        long bob = server.addUser("70000000002", "demo1234", "Bob Stone");
        server.addVideo(bob, "Harbour at dawn", 59.93, 30.33);
        server.addVideo(ann, "Rain over the bridge", 59.94, 30.31);

        Activity home = launch();
        waitUntil("the first tab's videos", () -> visibleTexts(home).contains("Harbour at dawn"));
        idle(1000);
        show(home);
    }

    private static void show(Activity activity) throws IOException {
        idle(500);
        OUT.mkdirs();
        String name = activity.getClass().getSimpleName();
        try (FileWriter screens = new FileWriter(new File(OUT, "screens.txt"), true)) {
            screens.write(name + ": " + visibleTexts(activity) + "\n");
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(OUT, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
