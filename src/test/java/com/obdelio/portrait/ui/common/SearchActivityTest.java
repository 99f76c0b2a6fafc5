/*
 * Exercises the search screen end to end under Robolectric: the hot-word cloud, keyword searches
 * with paged results from the stub server, and the search history kept in the database. A Before
 * hook sends all RxJava io work to one thread and an After hook restores the default, so the
 * screen's saves, deletes and clears run one after another in the order they started. Test code
 * reads the database either off the main thread through offMain, or through savedKeys, which
 * queues behind the screen's own work on that single thread. Paging is driven by scrolling the
 * result list to its last row, and requests are counted with HomeFeedTest.countChanges.
 */
package com.obdelio.portrait.ui.common;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.bean.SearchHistory;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.db.dao.SearchHistoryDao;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.home.ClassifyActivity;
import com.obdelio.portrait.ui.home.ImgDetailActivity;
import com.obdelio.portrait.ui.widget.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.obdelio.portrait.ui.home.HomeFeedTest.countChanges;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends PortraitTestCase {

    @Before
    public void oneIoThread() {
        // The screen's database and network work runs on io threads; on one thread it runs in the
        // order it was started, so a history save is done before a later clear.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
    }

    @After
    public void resetIo() {
        RxJavaPlugins.reset();
    }

    @Test
    public void hotWordsSearchPagingAndDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Search is reached from the main screen's search control, and the intent that click
        // records is then used to build the search activity.
        click(main.findViewById(R.id.search));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();

        // Hot words: a label word opens its parent category with the label, a category word the category.
        FlowLayout hot = search.findViewById(R.id.search_hot);
        // The hot words arrive asynchronously. Eight children means the whole list has been added
        // to the FlowLayout.
        waitFor(() -> hot.getChildCount() == 8);
        assertEquals("帅气男生", ((TextView) hot.getChildAt(5)).getText().toString());
        hot.getChildAt(5).performClick();
        // Child 5 is a label word, so the intent carries its parent category, id 26, with label id
        // 201 set.
        Classify classify = (Classify) shadowOf(search).getNextStartedActivity().getSerializableExtra("classify");
        assertEquals(26, classify.getId());
        assertEquals("男生", classify.getName());
        assertEquals(201, classify.getLabelId());
        // Child 1 is a category word. It opens ClassifyActivity for category 27 with the label id
        // left at 0.
        hot.getChildAt(1).performClick();
        Intent toClassify = shadowOf(search).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), toClassify.getComponent().getClassName());
        classify = (Classify) toClassify.getSerializableExtra("classify");
        assertEquals(27, classify.getId());
        assertEquals(0, classify.getLabelId());

        // An empty (blank) keyword is refused with a hint.
        EditText keyword = search.findViewById(R.id.keyword);
        // Input made only of spaces counts as empty, so only the hint toast appears and the result
        // panel stays hidden.
        keyword.setText("  ");
        // Calling onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's
        // search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.result).getVisibility());

        // "海边" matches 3 sets: one short page, and no request after it.
        keyword.setText("海边");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() == 3);
        assertEquals(View.VISIBLE, search.findViewById(R.id.result).getVisibility());
        // Counting starts once the first page is in, so any later adapter change would come from a
        // second page request.
        AtomicInteger changes = countChanges(results);
        settle(500);
        assertEquals("no request after the short page", 0, changes.get());

        // "头像" matches all 50 sets: pages of 20, 20 and 10 as the list scrolls to its end, then no more.
        keyword.setText("头像");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> results.getAdapter().getItemCount() == 20);
        // Text typed but not searched changes neither the next pages nor the history.
        keyword.setText("头");
        // Scrolling to the last row asks for the next page. Pages of 20, then 20, then 10 reach
        // the total of 50.
        scrollToEnd(results);
        waitFor(() -> results.getAdapter().getItemCount() == 40);
        scrollToEnd(results);
        waitFor(() -> results.getAdapter().getItemCount() == 50);
        // The counter is reset just before the final scroll, so only changes caused by that scroll
        // are counted.
        changes.set(0);
        scrollToEnd(results);
        settle(500);
        assertEquals("no request after the short last page", 0, changes.get());
        // savedKeys runs after the screen's queued history saves, so both searches are already
        // stored, newest first.
        assertEquals(Arrays.asList("头像", "海边"), savedKeys(PortraitDatabase.getInstance(search).getSearchHistoryDao()));

        // The last result (most praised order: set 1 comes last) opens its detail.
        scrollToEnd(results);
        // Row 49 is the last of the 50 results.
        results.findViewHolderForAdapterPosition(49).itemView.performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, ((DataInfo) detail.getSerializableExtra("dataInfo")).getId());
    }

    @Test
    public void historySavedLimitedRepeatedDeletedCleared() {
        SearchHistoryDao dao = PortraitDatabase.getInstance(RuntimeEnvironment.getApplication()).getSearchHistoryDao();
        // Seeds seven keys, k1 to k7, with times 1000 to 7000 ms, so k7 is the newest and k1 the
        // oldest.
        offMain(() -> {
            for (int i = 1; i <= 7; i++) {
                SearchHistory old = new SearchHistory();
                old.setSearchKey("k" + i);
                old.setSearchTime(i * 1000L);
                dao.insert(old);
            }
            return null;
        });
        // An empty intent is enough, because the screen loads the saved history when it starts.
        SearchActivity first = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        RecyclerView history = first.findViewById(R.id.history_recycler_view);
        // The adapter is only set once the history query returns, so the wait checks that it
        // exists before counting rows.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 7);
        assertEquals(View.VISIBLE, first.findViewById(R.id.history_layout).getVisibility());
        // k7 has the largest time, so it is listed first.
        assertEquals("k7", historyKey(history, 0));

        // One deleted.
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_key).performClick();
        // Deleting removes the row from both the list and the table.
        waitFor(() -> history.getAdapter().getItemCount() == 6);
        assertFalse(keys(dao).contains("k7"));

        // Saved after each successful search, newest first; beyond 10 the oldest (k1) is replaced.
        EditText keyword = first.findViewById(R.id.keyword);
        // Five new keys on top of the six left gives 11, one over the limit of 10, so exactly one
        // seeded key, the oldest one k1, must go.
        String[] searched = {"男生", "女生", "情侣", "卡通", "风景"};
        for (int i = 0; i < searched.length; i++) {
            keyword.setText(searched[i]);
            keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // key copies searched[i] because a lambda can only capture a local variable that is
            // effectively final.
            String key = searched[i];
            // Each wait ends only when the key just searched is at the top of the table, so the
            // saves are finished in order before the next search starts.
            waitFor(() -> !keys(dao).isEmpty() && keys(dao).get(0).equals(key));
        }
        // Traced order: 风景, 卡通, 情侣, 女生, 男生, then k6 down to k2, which is 10 entries.
        List<String> saved = keys(dao);
        assertEquals(10, saved.size());
        assertEquals("风景", saved.get(0));
        assertFalse(saved.contains("k1"));
        assertTrue(saved.contains("k2"));

        // Reopened: a tap on a saved word searches it again.
        SearchActivity second = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        RecyclerView shown = second.findViewById(R.id.history_recycler_view);
        waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getItemCount() == 10);
        // Position 2 is the third newest entry, 情侣, following the order traced above.
        assertEquals("情侣", historyKey(shown, 2));
        shown.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping a history row fills the keyword field before searching.
        assertEquals("情侣", ((EditText) second.findViewById(R.id.keyword)).getText().toString());
        RecyclerView results = second.findViewById(R.id.recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() == 10);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        DataInfo info = (DataInfo) shadowOf(second).getNextStartedActivity().getSerializableExtra("dataInfo");
        // The first result of this search belongs to category 25.
        assertEquals(25, info.getClassifyId());
        // A saved word searched again at 10 entries replaces none.
        assertTrue(savedKeys(dao).contains("k2"));

        // All cleared.
        click(second.findViewById(R.id.clear_history));
        // Clearing hides the whole history block once the delete has run, and the table is then
        // empty.
        waitFor(() -> second.findViewById(R.id.history_layout).getVisibility() == View.GONE);
        assertTrue(keys(dao).isEmpty());
    }

    private static void scrollToEnd(RecyclerView list) {
        // Jumping to the last position brings the final row into view, which triggers the next
        // page load. settle gives that load time to start.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(50);
    }

    private static String historyKey(RecyclerView list, int position) {
        // Reads the keyword text of a history row. The row must already be laid out, or its view
        // holder is null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.keyword)).getText().toString();
    }

    private static List<String> keys(SearchHistoryDao dao) {
        // Copies only the keys, in findAll order, which these tests expect to be newest first.
        return offMain(() -> {
            List<String> keys = new ArrayList<>();
            for (SearchHistory h : dao.findAll()) {
                keys.add(h.getSearchKey());
            }
            return keys;
        });
    }

    /** The history once the screen's database work so far has run. */
    private static List<String> savedKeys(SearchHistoryDao dao) {
        // keys already blocks on a separate thread. Wrapping it in an io subscription runs the
        // read on the single thread set up by the Before hook, after the screen's queued history
        // writes.
        return Observable.fromCallable(() -> keys(dao)).subscribeOn(Schedulers.io()).blockingFirst();
    }

    /** Room refuses the main thread, which the test runs on. */
    private static <T> T offMain(Callable<T> work) {
        // A new thread is started for each call. task.get rethrows any failure wrapped in an
        // exception, and that is turned into an AssertionError so the test fails with the cause.
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
