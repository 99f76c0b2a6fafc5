/*
 * Follows the splash into the main screen. After one second of main-looper time the splash must
 * have started MainActivity and be finishing. MainActivity, built from that intent, must show the
 * Home tab with five categories and ask for the camera permission.
 */
package com.obdelio.portrait.ui;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadingActivityTest extends PortraitTestCase {

    @Test
    public void splashOpensMainOnHome() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Runs the main-looper work due within the next 1000 ms; only then is the started activity
        // read from the shadow.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // The splash's own intent is passed on, so MainActivity starts with whatever the splash
        // put in it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        RecyclerView categories = main.get().findViewById(R.id.classify_view);
        // The category list must already hold five items right after setup, with no waiting on
        // background requests.
        assertEquals(5, categories.getAdapter().getItemCount());
        assertTrue(main.get().findViewById(R.id.home_tab).isSelected());
        // The home page asks for the permissions it has not been given.
        assertTrue(Arrays.asList(shadowOf(main.get()).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
    }
}
