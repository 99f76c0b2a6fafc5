/*
 * Drives the category screen under Robolectric against the stub server: each test builds the
 * activity from an intent, waits for its label tabs to come back from the server, then checks tab
 * order, which tab is preselected and how a tab's list pages. Robolectric records started
 * activities without launching them, so the intent a click produces is read back with shadowOf and
 * handed to a fresh buildActivity. Finding a page, reading a row's set id, counting list refreshes
 * and pulling to refresh all come from the static helpers in HomeFeedTest, while waitFor and
 * settle come from the shared base class.
 */
package com.obdelio.portrait.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.obdelio.portrait.ui.home.HomeFeedTest.countChanges;
import static com.obdelio.portrait.ui.home.HomeFeedTest.idAt;
import static com.obdelio.portrait.ui.home.HomeFeedTest.pageIn;
import static com.obdelio.portrait.ui.home.HomeFeedTest.pullToRefresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassifyActivityTest extends PortraitTestCase {

    /** Job 3: five category icons; tapping one opens ClassifyActivity for it, with its labels. */
    @Test
    public void categoryIconOpensItsClassifyPage() {
        // setup() carries the activity through to resumed, so the category strip is laid out and
        // its child views can be read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView icons = main.findViewById(R.id.classify_view);
        List<String> names = new ArrayList<>();
        // Only children the RecyclerView has laid out are visited, so the five-name check below
        // also requires every icon to fit on screen.
        for (int i = 0; i < icons.getChildCount(); i++) {
            TextView icon = icons.getChildAt(i).findViewById(R.id.icon_txt);
            // Index 1 of getCompoundDrawables is the top drawable, so each icon must have its
            // picture above its text.
            assertNotNull(icon.getCompoundDrawables()[1]);
            names.add(icon.getText().toString());
        }
        assertEquals(Arrays.asList("情侣", "女生", "男生", "动漫", "风景"), names);

        // Child 2 is the third icon, whose name is then expected as the new page's title.
        icons.getChildAt(2).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), intent.getComponent().getClassName());
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        assertEquals("男生", ((TextView) classify.findViewById(R.id.title)).getText().toString());
        TabLayout tabs = classify.findViewById(R.id.label_tab);
        // The tabs are filled from a server answer that arrives after setup returns, so the test
        // waits instead of reading them at once.
        waitFor(() -> tabs.getTabCount() > 0);
        // Three fixed sort tabs always come first, followed by the category's labels in the
        // server's order.
        assertEquals(Arrays.asList("推荐", "最热", "最新", "帅气", "阳光", "酷", "背影"), tabTexts(tabs));
    }

    /**
     * Job 5: a label chip's Classify preselects that label's tab, whose page lists the label's
     * sets (5, a short page, so no more are asked for); the search icon opens SearchActivity.
     */
    @Test
    public void givenLabelIsPreselectedAndSearchIconOpensSearch() {
        // As ImgDetailActivity's label chip makes it.
        Classify chip = new Classify();
        chip.setId(25);
        chip.setName("列表页");
        chip.setLabelId(104);
        chip.setLabelName("动漫情侣");
        // The chip travels under the "classify" extra, the same key the label chips in the detail
        // test are read from.
        Intent intent = new Intent().putExtra("classify", chip);
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        TabLayout tabs = classify.findViewById(R.id.label_tab);
        waitFor(() -> tabs.getTabCount() > 0);
        assertEquals(Arrays.asList("推荐", "最热", "最新", "甜蜜", "一左一右", "闺蜜", "动漫情侣"), tabTexts(tabs));
        // Index 6 is the last of the seven tabs, the given label's tab, and the pager must follow
        // the strip to the same index.
        assertEquals(6, tabs.getSelectedTabPosition());
        assertEquals(6, ((ViewPager) classify.findViewById(R.id.view_pager)).getCurrentItem());

        // Pages are looked up by their "position" argument rather than by their index in the
        // fragment manager's list.
        ClassifyFragment page = (ClassifyFragment) pageIn(classify.getSupportFragmentManager(), 6);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The observer is attached only once the five rows are in, so anything it counts must come
        // from a later load-more.
        AtomicInteger changes = countChanges(list);
        // idAt scrolls to row 4, the last row, which is what would ask for another page if this
        // one had been full.
        assertEquals(21, idAt(classify, list, 4));
        settle(500);
        assertEquals("no request after the short page", 0, changes.get());

        classify.findViewById(R.id.right_img).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(classify).getNextStartedActivity().getComponent().getClassName());
    }

    /** Newest, opened offline, loads on a pull, pages by minId to the end, refreshes without it. */
    @Test
    public void newestPagesByMinIdUntilShortPage() throws Exception {
        Classify cartoon = new Classify();
        cartoon.setId(58);
        cartoon.setName("卡通");
        Intent intent = new Intent().putExtra("classify", cartoon);
        ClassifyActivity classify = Robolectric.buildActivity(ClassifyActivity.class, intent).setup().get();
        TabLayout tabs = classify.findViewById(R.id.label_tab);
        waitFor(() -> tabs.getTabCount() > 0);
        ConnectivityManager cm = (ConnectivityManager) classify.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The network is dropped before the tab switch, so Newest is created offline and stays
        // empty until pulled; online keeps the real info so it can be put back.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((View) tabs.getTabAt(2).view).performClick();
        // Idling the main looper runs the queued tab selection and pager change before the
        // position is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) classify.findViewById(R.id.view_pager)).getCurrentItem());

        shadowOf(cm).setActiveNetworkInfo(online);
        TypeFragment newest = (TypeFragment) pageIn(classify.getSupportFragmentManager(), 2);
        pullToRefresh(newest.getView().findViewById(R.id.swipe_refresh_layout));
        RecyclerView list = newest.getView().findViewById(R.id.recycler_view);
        // The first page holds 20 sets, newest first, starting at id 50.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(50, idAt(classify, list, 0));
        // Showing the last row asks for the next page, with minId taken from the last set shown.
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        assertEquals(30, idAt(classify, list, 20));     // after minId 31, the 20th shown
        list.scrollToPosition(39);
        // The third answer holds only 10 sets, 20 + 20 + 10 = 50, and this short page ends paging.
        waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(10, idAt(classify, list, 40));

        AtomicInteger changes = countChanges(list);
        // Row 49 is set 1, the oldest in the category.
        assertEquals(1, idAt(classify, list, 49));
        settle(500);
        assertEquals("no request after the short page", 0, changes.get());

        // The list is scrolled back to the top first, since SwipeRefreshLayout only starts a pull
        // when its child cannot scroll further up.
        list.scrollToPosition(0);
        settle(100);
        pullToRefresh(newest.getView().findViewById(R.id.swipe_refresh_layout));
        // The private params map is read by reflection: after a refresh it must no longer hold
        // minId, so the request starts again from the newest set.
        Field params = TypeFragment.class.getDeclaredField("params");
        params.setAccessible(true);
        assertFalse(((Map<?, ?>) params.get(newest)).containsKey("minId"));
        waitFor(() -> list.getAdapter().getItemCount() == 20);

        // The first label's page, made offline beside Newest, loads on a pull too.
        ClassifyFragment label = (ClassifyFragment) pageIn(classify.getSupportFragmentManager(), 3);
        // This page, like Newest, was built while offline and loads only when pulled.
        pullToRefresh(label.getView().findViewById(R.id.swipe_refresh_layout));
        RecyclerView labelList = label.getView().findViewById(R.id.recycler_view);
        waitFor(() -> labelList.getAdapter().getItemCount() > 0);
    }

    /**
     * Reads every tab's text in strip order so the whole list can be compared in one assertion.
     */
    private static List<String> tabTexts(TabLayout tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            texts.add(tabs.getTabAt(i).getText().toString());
        }
        return texts;
    }
}
