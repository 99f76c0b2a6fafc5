/*
 * Exercises the home screen's Recommend and Praise feeds against the stub server, and holds the
 * static helpers the other screen tests import. A test finds a pager page by its "position"
 * argument, reaches its list, learns which set a row shows by tapping it and reading the intent
 * recorded for the detail screen, and proves that paging stopped by counting adapter refreshes
 * after the last page. Pull to refresh is played as a real touch gesture followed by a direct call
 * to the layout's listener. Network state is switched through the ConnectivityManager shadow, and
 * one test stops the server and restarts it on the same port.
 */
package com.obdelio.portrait.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeFeedTest extends PortraitTestCase {

    /** Job 4: Recommend and Praise each list a page of 20 from the server, in their own order. */
    @Test
    public void recommendAndPraiseTabsListTwentyFromServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView recommend = list(main, 0);
        waitFor(() -> recommend.getAdapter().getItemCount() == 20);
        assertEquals(27, idAt(main, recommend, 0));   // first in the server's recommend order

        LinearLayout typeTab = main.findViewById(R.id.type_tab);
        // Child 1 of the type tab strip is Praise; selecting it must also deselect child 0.
        typeTab.getChildAt(1).performClick();
        // Idling the main looper lets the queued page switch and first load start.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(typeTab.getChildAt(1).isSelected());
        assertFalse(typeTab.getChildAt(0).isSelected());
        RecyclerView praise = list(main, 1);
        assertTrue(praise.isShown());
        waitFor(() -> praise.getAdapter().getItemCount() == 20);
        assertEquals(31, idAt(main, praise, 0));      // most praised (985)
    }

    /**
     * Pages 20, 20, 10 (a failed refresh in between stops its spinner and changes nothing): the
     * short page ends loading more; a pull to refresh replaces the list.
     */
    @Test
    public void shortPageEndsLoadMoreAndRefreshReplacesList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = list(main, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        assertEquals(4, idAt(main, list, 20));          // the 21st of the recommend order
        list.scrollToPosition(0);
        // settle gives the scroll to the top time to finish so the pull below is accepted.
        settle(100);
        SwipeRefreshLayout swipe = page(main, 0).getView().findViewById(R.id.swipe_refresh_layout);
        // The port is kept so the restarted server answers at the base URL the app already uses.
        int port = URI.create(server.baseUrl()).getPort();
        // With the server stopped the refresh must fail; the finally block restarts it even when
        // an assertion fails, so the rest of the test and later tests have a server.
        server.stop();
        try {
            pullToRefresh(swipe);
            // Only the spinner's stop is awaited; the list must still hold 40, which the next step
            // proves by reaching 50 as 40 plus the short page of 10.
            waitFor(() -> !swipe.isRefreshing());
        } finally {
            server = StubServer.start(port);
        }
        list.scrollToPosition(39);
        waitFor(() -> list.getAdapter().getItemCount() == 50);

        AtomicInteger changes = countChanges(list);
        // Row 49 is the last row of the short page, the point where a full page would have asked
        // for more.
        list.scrollToPosition(49);
        settle(500);
        assertEquals("no request after the short page", 0, changes.get());

        list.scrollToPosition(0);
        settle(100);
        pullToRefresh(swipe);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(swipe.isRefreshing());
        // A count of 20 with the recommend order's first set at the top shows the refresh replaced
        // the 50 rows instead of adding to them.
        assertEquals(27, idAt(main, list, 0));
    }

    /** Offline the no-network view shows; Retry offline only hints, online it (or a pull) loads. */
    @Test
    public void offlineShowsNoNetworkAndRetryReloads() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is taken away before the activity is built, so the very first load already
        // finds no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = page(main, 0).getView();
        View noNetwork = page.findViewById(R.id.no_network);
        View loading = page.findViewById(R.id.loading_data);
        // The first load reports no_network_exception, while a retry while still offline shows the
        // separate no_network hint.
        assertEquals(main.getString(R.string.no_network_exception), ShadowToast.getTextOfLatestToast());
        assertTrue(noNetwork.isShown());
        assertFalse(loading.isShown());

        page.findViewById(R.id.no_network_retry).performClick();
        assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertTrue(noNetwork.isShown());
        // Any work the failed retry queued is run before the network comes back, so it cannot act
        // on the online state.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(cm).setActiveNetworkInfo(online);
        // Online, a retry hides the no-network view and shows the loading view until the first
        // page arrives.
        page.findViewById(R.id.no_network_retry).performClick();
        assertFalse(noNetwork.isShown());
        assertTrue(loading.isShown());
        RecyclerView list = list(main, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertFalse(loading.isShown());
        assertTrue(list.isShown());

        // The Praise page was also built offline; a pull alone must load it and clear its
        // no-network view.
        pullToRefresh(page(main, 1).getView().findViewById(R.id.swipe_refresh_layout));
        waitFor(() -> list(main, 1).getAdapter().getItemCount() == 20);
        assertFalse(page(main, 1).getView().findViewById(R.id.no_network).isShown());
    }

    /** The home pager's page for a tab position (the "position" argument it was given). */
    static Fragment page(MainActivity main, int position) {
        // The feed pages live in the child fragment manager of the fragment tagged "HomeFragment",
        // not in the activity's own manager.
        FragmentManager fm = main.getSupportFragmentManager().findFragmentByTag("HomeFragment").getChildFragmentManager();
        return pageIn(fm, position);
    }

    static Fragment pageIn(FragmentManager fm, int position) {
        for (Fragment f : fm.getFragments()) {
            // Fragments without arguments are skipped, and the default of -1 keeps those without a
            // position from matching.
            if (f.getArguments() != null && f.getArguments().getInt("position", -1) == position) {
                return f;
            }
        }
        // A missing page fails the test at once with its position instead of a later
        // NullPointerException.
        throw new AssertionError("no page at " + position);
    }

    private static RecyclerView list(MainActivity main, int position) {
        return page(main, position).getView().findViewById(R.id.recycler_view);
    }

    /** Taps the row at position and reads which picture set the detail page is opened for. */
    static int idAt(Activity host, RecyclerView list, int position) {
        // Scrolling and then idling the main looper makes the RecyclerView lay out the row, so it
        // has a view holder to click.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped set as a serialized DataInfo under "dataInfo", and
        // its id is what the tests compare.
        return ((DataInfo) detail.getSerializableExtra("dataInfo")).getId();
    }

    /** Counts the list's redraws: every answer to a load-more request gives one. */
    public static AtomicInteger countChanges(RecyclerView list) {
        AtomicInteger changes = new AtomicInteger();
        // Only onChanged is overridden; range callbacks such as item inserts fall to the base
        // class's empty methods and are not counted.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes.incrementAndGet();
            }
        });
        return changes;
    }

    /**
     * Pulls the list down past the refresh distance and lets go. The spinner then animates to its
     * place and calls the refresh listener when the animation ends; Robolectric does not draw, so
     * that end is played here by calling the listener the layout holds.
     */
    static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // One timestamp serves every event, since only positions matter to the refresh gesture.
        long t = SystemClock.uptimeMillis();
        // Events are dispatched straight to the layout, so no window or real touch input is
        // needed.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // The finger moves from y 40 to 420 in steps of 20, ending 400 pixels below the down
        // point, well past the distance that arms a refresh.
        for (int y = 40; y <= 420; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 420, 0));
        // Releasing past the refresh distance sets the refreshing state at once, before the
        // spinner animation that would normally call the listener.
        assertTrue("pulled far enough to refresh", swipe.isRefreshing());
        // mListener is the private field in the support library's SwipeRefreshLayout that holds
        // the listener set by the page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
