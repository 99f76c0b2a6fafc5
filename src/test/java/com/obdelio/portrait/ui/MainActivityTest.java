/*
 * Checks MainActivity's three tabs and its Back handling. Each tab shows its page while the other
 * pages' views leave the hierarchy, and the selected tab follows the page. A Custom page made once
 * is reused, and a second Back within two seconds finishes the activity. The second test recreates
 * the activity, as a rotation would, and checks that the Mine tab and page survive.
 */
package com.obdelio.portrait.ui;

import android.os.Looper;
import android.view.View;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends PortraitTestCase {

    /** Job 2: the tabs switch Home / Custom / Mine; Back hints, a second Back within 2 s exits. */
    @Test
    public void tabsSwitchPagesAndSecondBackExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.home_tab);
        View mine = main.findViewById(R.id.mine_tab);

        tap(main, R.id.custom_tab);
        View customPage = main.findViewById(R.id.custom_portrait);
        assertTrue(customPage.isShown());
        // A null from findViewById means the Home page's views are not in the hierarchy at all,
        // not merely hidden.
        assertNull(main.findViewById(R.id.classify_view));
        assertFalse(home.isSelected());

        tap(main, R.id.mine_tab);
        assertTrue(main.findViewById(R.id.drop_cache).isShown());
        assertNull(main.findViewById(R.id.custom_portrait));
        assertTrue(mine.isSelected());

        tap(main, R.id.home_tab);
        assertTrue(main.findViewById(R.id.classify_view).isShown());
        assertNull(main.findViewById(R.id.drop_cache));
        assertTrue(home.isSelected());
        assertFalse(mine.isSelected());

        // The Custom page made on the first visit comes back.
        tap(main, R.id.custom_tab);
        // The same view object means the Custom page's view was kept rather than made again.
        assertEquals(customPage, main.findViewById(R.id.custom_portrait));
        assertTrue(customPage.isShown());

        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // More than 2 s later (the app reads the wall clock) the hint shows again; a press
        // right after it exits.
        settle(2100);
        // A toast count of 2 shows the first press had timed out, so this press counted as a new
        // first press.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // This press comes within 2 s of the last one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** After a rotation Mine is still shown alone; Home comes back on its tab. */
    @Test
    public void recreatedActivityKeepsRestoredPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        tap(controller.get(), R.id.mine_tab);
        // recreate destroys the activity and builds it again from its saved state, like a
        // configuration change.
        MainActivity main = controller.recreate().get();
        assertTrue(main.findViewById(R.id.drop_cache).isShown());
        assertNull(main.findViewById(R.id.classify_view));
        assertTrue(main.findViewById(R.id.mine_tab).isSelected());
        tap(main, R.id.home_tab);
        assertTrue(main.findViewById(R.id.classify_view).isShown());
    }

    /**
     * Unlike the base class's click, this does not assert the result of performClick. It drains
     * the looper so work queued by the click runs before the checks.
     */
    private static void tap(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
