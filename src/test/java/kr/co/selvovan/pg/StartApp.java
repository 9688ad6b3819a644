/*
 * Runs the app up to its first screen for a person to look at, without asserting anything. It
 * starts both local servers, installs two health-platform packages as enabled and launches the
 * launcher activity. It then idles until either the main fragment or a dialog appears. It prints
 * the app name, the server URLs, the screen reached with its title and page, and any showing
 * dialog's text, and draws the window into a PNG. Native graphics mode and the fixed w360dp-h640dp
 * qualifiers make the drawing real pixels at a set size.
 */
package kr.co.selvovan.pg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

import standin.HospitalServer;
import standin.MapServer;

/**
 * Starts the program as Android's launcher would (README, "Start the program"):
 * mvn -B -o test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * It starts the hospital server and map server stand-ins, launches the launcher activity, runs start-up until the
 * main screen (or a dialog) shows, prints what the screen shows and saves target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HospitalServer server = AppRunner.startServer(context);
        MapServer mapServer = AppRunner.startMapServer(context);
        AppRunner.installApp(context, "com.sec.android.app.shealth", true);
        AppRunner.installApp(context, "com.google.android.apps.fitness", true);
        try {
            MainActivity activity = AppRunner.launch(context).get();
            // The result of idleUntil is ignored, so a timeout just reports whatever screen is up
            // after 15 seconds.
            AppRunner.idleUntil(() -> AppRunner.mainFragment(activity) != null || ShadowDialog.getLatestDialog() != null, 15000);
            // A further 500 ms lets work that follows the first screen run before anything is
            // printed or drawn.
            AppRunner.idleUntil(() -> false, 500);

            System.out.println("== " + context.getString(R.string.app_name) + " started (" + activity.getClass().getName() + ")");
            System.out.println("server      : " + PGApplication.baseUrl);
            System.out.println("map server  : " + mapServer.url());
            if (AppRunner.mainFragment(activity) != null) {
                TextView title = activity.findViewById(R.id.tv_actionbar_title);
                System.out.println("screen      : main screen");
                System.out.println("title       : " + title.getText());
                System.out.println("web page    : " + shadowOf((android.webkit.WebView) activity.findViewById(R.id.webViewMain)).getLastLoadedUrl());
            } else {
                // Without a main fragment the app is still on its intro, where a dialog may be
                // showing.
                System.out.println("screen      : intro");
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("dialog      : " + dialogText(dialog.getWindow().getDecorView()));
            }

            File png = new File("target/start-screen.png");
            // The dialog's view is passed only while it shows; a dismissed dialog is left out of
            // the picture.
            saveScreenshot(activity.getWindow().getDecorView(), dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null, png);
            System.out.println("screenshot  : " + png.getAbsolutePath());
        } finally {
            // Both servers are stopped in finally, so they stop even when start-up throws.
            mapServer.stop();
            server.stop();
        }
    }

    /**
     * Walks the views depth first and returns the text of each visible, non-empty TextView in
     * brackets. For example, a dialog holding a title "A" and a message "B" gives "[A] [B] ".
     * Visibility is checked only on TextViews, so children of hidden groups are still read.
     */
    private static String dialogText(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            sb.append("[").append(((TextView) view).getText()).append("] ");
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) sb.append(dialogText(group.getChildAt(i)));
        }
        return sb.toString();
    }

    private static void saveScreenshot(View screen, View dialog, File file) throws Exception {
        // The bitmap takes the screen's size. The dialog's decor view is drawn onto the same
        // canvas at its origin, over the screen.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) dialog.draw(canvas);
        // mkdirs creates target if it is missing. PNG is lossless, so the quality value of 100 has
        // no effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
