/*
 * Walks the app from its launch screen to the main screen in one test, using the AppTest helpers
 * to start screens, run started services and wait for HTTP calls. At each step show first lets
 * queued work settle. It then records the screen by walking its visible view tree for texts and
 * drawing the decor view into a bitmap, written as a numbered PNG. Native graphics mode is what
 * makes that drawing produce real pixels.
 */
package com.obdario.yhhd.driver;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.driver.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches SplashActivity through the manifest's application against the
 * backend stand-in, follows what the app starts (services, screens) up to the main screen through
 * the first-start guide and a real login of the seeded driver, and for each screen prints its
 * visible texts and saves a PNG under target/screens/. Run with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    /**
     * Incremented before each file name is built, so the first PNG is numbered 1 and the files
     * sort in the order the screens were reached.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE};
        SplashActivity splash = start(SplashActivity.class);
        show(splash);
        // A new int array holds zeros, which equal PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[permissions.length];
        shadowOf(app()).grantPermissions(permissions);
        // Calls the splash screen's permission callback directly, as the system would after its
        // dialog. The grant above makes later permission checks agree with it.
        splash.onRequestPermissionsResult(11, permissions, granted);
        runServices();
        // Advances the main looper clock by 1.2 s so that delayed work posted by the splash screen
        // runs. The services started by that work are then run too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        runServices();
        show(splash);

        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager);
        // Jumps to the last guide page without animation. The loop below clicks every page view
        // that has a click listener.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                click(pager.getChildAt(i));
            }
        }
        // next opens whichever activity the guide click asked for, and show records it.
        Activity login = next();
        show(login);

        ((EditText) login.findViewById(R.id.input_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.input_pwd)).setText(PASSWORD);
        click(login, R.id.login);
        runServices();
        Activity main = next();
        runServices();
        show(main);
    }

    /** Prints the screen's class and visible texts and saves it as a PNG. */
    private void show(Activity activity) throws Exception {
        // Twenty rounds of a 25 ms sleep plus idle give other threads about half a second to post
        // results before the capture.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            idle();
        }
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getName() + " " + texts);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, ++shots + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void collect(View view, List<String> texts) {
        // Skips hidden subtrees entirely, so texts under gone or invisible parents are never
        // listed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // An empty field is listed by its hint in angle brackets; a null hint prints as
            // <null>.
            texts.add(text.length() > 0 ? text.toString() : "<" + ((TextView) view).getHint() + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
