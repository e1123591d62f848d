package com.ixvelor.downloader.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts the app as its host would (README: the start command): the stubs/ server, the app from
 * its manifest, the launcher activity; prints the screen that shows, one text a line, and saves a
 * picture of it in target/screen.png. With -Dtap=TEXT it then taps the view with that text and
 * shows the next screen. The app's preferences and database are kept in target/app-state between
 * starts, as a device keeps them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final File STATE = new File("target/app-state");

    @Test
    public void start() throws IOException {
        Activity shown = Host.start();
        show(shown);
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty()) {
            View view = Host.viewWithText(shown.getWindow().getDecorView(), tap);
            if (view == null) {
                System.out.println("(nothing shows \"" + tap + "\")");
            } else {
                view.performClick();
                show(Host.follow(shown));
            }
        }
        copy(shown.getDataDir(), STATE);
    }

    private static void show(Activity activity) throws IOException {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Host.screenText(activity)) {
            System.out.println(text);
        }
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Called by TestBrowserApp before the app starts: brings back the state of the last start. */
    static void restoreState(Context app) {
        if (Boolean.getBoolean("launcher") && STATE.isDirectory()) {
            copy(STATE, app.getDataDir());
        }
    }

    private static void copy(File from, File to) {
        for (String folder : new String[]{"shared_prefs", "databases"}) {
            File[] files = new File(from, folder).listFiles();
            if (files == null) {
                continue;
            }
            new File(to, folder).mkdirs();
            for (File file : files) {
                try {
                    Files.copy(file.toPath(), new File(new File(to, folder), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
