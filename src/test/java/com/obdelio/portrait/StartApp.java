/*
 * Runs the app's launch once, outside the normal test suite. main hands the nested Start class to
 * JUnitCore, prints any failure traces and exits with 0 or 1. Start binds the stub server on its
 * fixed default port and builds the splash activity. It then builds whatever activity the splash
 * started next, waits for the feed to fill, prints every visible text and saves a PNG of the
 * window under target. The server is stopped in finally, whether the run passed or not.
 */
package com.obdelio.portrait;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdelio.portrait.ui.LoadingActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric doing Android's part: starts the stub server where the
 * default setting points, launches the launcher activity, follows the splash into the main
 * screen, waits for the Home feed, then prints the texts on screen and writes a screenshot.
 * Run: mvn test-compile exec:exec@start
 */
public class StartApp {

    public static void main(String[] args) {
        // Going through JUnitCore lets the Robolectric runner named on Start set up the Android
        // environment that the test body needs.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code lets the build step that runs this fail when the start failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            // The fixed default port is used rather than 0: nothing here sets portrait.server, so
            // the app must find the server where its default setting points.
            StubServer server = StubServer.start(StubServer.DEFAULT_PORT);
            try {
                Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
                // Moves the main looper's clock on one second, so the splash's delayed work runs
                // before its started intent is read.
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Intent next = shadowOf(loading).getNextStartedActivity();
                // The class is read from the intent's component, so this follows the splash
                // wherever it leads. The intent itself is passed on, so the new activity sees any
                // extras the splash set.
                Activity main = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                View feed = main.findViewById(R.id.recycler_view);
                // The feed counts as loaded once the view is a RecyclerView whose adapter holds at
                // least one item; waitFor gives up after 10 s.
                PortraitTestCase.waitFor(() -> feed instanceof RecyclerView
                        && ((RecyclerView) feed).getAdapter() != null
                        && ((RecyclerView) feed).getAdapter().getItemCount() > 0);
                // Three more seconds let pictures arrive and timed work run before the screen is
                // read.
                PortraitTestCase.settle(3000);
                View root = main.getWindow().getDecorView();
                System.out.println("== " + main.getClass().getSimpleName() + ", Home feed: "
                        + ((RecyclerView) feed).getAdapter().getItemCount() + " pictures ==");
                printTexts(root);
                File png = new File("target/start-screen.png");
                // mkdirs creates target when it is missing; its result is ignored because the
                // folder may already exist.
                png.getParentFile().mkdirs();
                // The bitmap takes the decor view's current size, so the screenshot covers the
                // whole window.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                // A device draws frame after frame: the first frame starts the pictures' fade-in.
                root.draw(new Canvas(bitmap));
                PortraitTestCase.settle(500);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Screenshot: " + png.getAbsolutePath());
                // Runs main-thread work left queued by drawing before the finally block stops the
                // server.
                shadowOf(Looper.getMainLooper()).idle();
            } finally {
                server.stop();
            }
        }

        private static void printTexts(View view) {
            // A view that is not VISIBLE is skipped together with all its children, so texts under
            // a hidden or gone group never print. The walk is depth first, in child order.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
