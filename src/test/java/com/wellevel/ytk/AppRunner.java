/*
 * Drives the app's launch path under Robolectric and dumps what each screen shows. start marks the
 * active network as validated, builds the welcome screen from the launch intent, and captures the
 * agreement dialog it opens. It then taps the dialog's OK button and builds the main screen from
 * the intent the welcome screen started. Between steps, settle lets the main looper run posted
 * work for about two seconds. show prints every visible non-empty text and saves a PNG of the
 * window, with the dialog drawn centred on top when one is given.
 */
package com.wellevel.ytk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does, under Robolectric, against the server that the ytk.server
 * setting names (README): agrees to the terms, then prints the texts of the screen it reaches and
 * writes target/screen-*.png. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRunner {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Gives the active network the validated capability, so code asking ConnectivityManager
        // about the current network sees a usable connection.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Runs the posted work that opens the agreement dialog, so getLatestDialog below returns
        // it.
        settle();
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("welcome", welcome, agreement.getWindow().getDecorView());
        // Tapping OK is what makes the welcome screen start the activity read on the next line.
        agreement.findViewById(R.id.dialog_ok).performClick();

        // The main screen is built from the intent the welcome screen actually started, so any
        // extras it put there are kept.
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        settle();
        show("main", main, main.getWindow().getDecorView());
    }

    private static void settle() throws InterruptedException {
        // 50 rounds of idling with 40 ms sleeps give background threads about two seconds to post
        // results; each idle runs whatever has been posted so far.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
    }

    private static void show(String name, Activity activity, View root) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(root);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size; createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // When root is a dialog's decor, it is drawn again onto the same bitmap, centred: a 1080
        // px wide window (360dp at xxhdpi) and a 900 px wide dialog shift it right by (1080 - 900)
        // / 2 = 90 px.
        if (root != decor) {
            Canvas canvas = new Canvas(bitmap);
            canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
        }
        File out = new File("target/screen-" + name + ".png");
        // The path is relative to the working directory; mkdirs creates target if it does not
        // exist yet.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("picture: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // A hidden view prunes its whole subtree, so nothing inside a GONE container is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews too, so their labels and contents are printed as
        // well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
