/*
 * Checks the collection and search-history DAOs against the real database. The tests cover
 * inserts, newest-first listing by time, lookup and delete by key, replacing the oldest row, and
 * clearing. Each test body runs inside onIo, which blocks the JUnit thread until the io thread
 * finishes, so a failed assertion inside the body still fails the test. The base class clears the
 * database singleton before each test, so both tests start empty.
 */
package com.obdelio.portrait.db;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.bean.Collection;
import com.obdelio.portrait.bean.SearchHistory;
import com.obdelio.portrait.db.dao.CollectionDao;
import com.obdelio.portrait.db.dao.SearchHistoryDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Dao rules, on the app's database; Room refuses the main thread, so they run on io. */
public class DaoTest extends PortraitTestCase {

    private static void onIo(Action body) {
        // blockingAwait rethrows what the action threw, so an AssertionError raised on the io
        // thread surfaces on the test thread instead of being lost.
        Completable.fromAction(body).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static PortraitDatabase db() {
        // Called afresh each time; after the base class has cleared the singleton, the first call
        // builds the database for this test's application.
        return PortraitDatabase.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Collection collection(String url, long time) {
        Collection c = new Collection();
        c.setUrl(url);
        c.setTime(time);
        return c;
    }

    private static SearchHistory history(String key, long time) {
        SearchHistory h = new SearchHistory();
        h.setClassifyId(24);
        h.setClassifyName("头像");
        h.setSearchKey(key);
        h.setSearchTime(time);
        return h;
    }

    @Test
    public void collectionsKeyedNewestFirstFoundAndDeletedByUrl() {
        onIo(() -> {
            CollectionDao dao = db().getCollectionDao();
            // The rows are inserted out of time order and over two calls, so the order checked
            // below can only come from sorting by time. Times 300, 200 and 100 give b, c, a.
            dao.insert(collection("a", 100), collection("b", 300));
            dao.insert(collection("c", 200));
            List<Collection> all = dao.findAll();
            assertEquals(3, all.size());
            assertEquals("b", all.get(0).getUrl());
            assertEquals("c", all.get(1).getUrl());
            assertEquals("a", all.get(2).getUrl());
            // The ids are filled in by the database on insert, so a positive id and distinct ids
            // show they are generated.
            assertTrue(all.get(2).getId() > 0);
            assertNotEquals(all.get(0).getId(), all.get(1).getId());

            Collection c = dao.findByUrl("c");
            assertEquals(200, c.getTime());
            // findByUrl returns the same row, with the same id, that findAll listed second. An
            // unknown url gives null rather than throwing.
            assertEquals(all.get(1).getId(), c.getId());
            assertNull(dao.findByUrl("x"));
            dao.deleteByUrl("c");
            assertNull(dao.findByUrl("c"));
            assertEquals(2, dao.findAll().size());

            dao.deleteAll();
            assertTrue(dao.findAll().isEmpty());
        });
    }

    @Test
    public void searchHistoryKeyedNewestFirstDeletedAndOldestReplaced() {
        onIo(() -> {
            SearchHistoryDao dao = db().getSearchHistoryDao();
            // Same pattern as the collections: times 300, 200 and 100 must list as new, mid, old.
            dao.insert(history("old", 100), history("new", 300));
            dao.insert(history("mid", 200));
            List<SearchHistory> all = dao.findAll();
            assertEquals("new", all.get(0).getSearchKey());
            assertEquals("mid", all.get(1).getSearchKey());
            assertEquals("old", all.get(2).getSearchKey());
            assertEquals("头像", all.get(2).getClassifyName());
            assertEquals(24, all.get(2).getClassifyId());
            // Kept so the check below can show the replaced row keeps its id.
            int oldId = all.get(2).getId();
            assertTrue(oldId > 0);

            // The row that had the oldest time takes the new key and time, keeping its id.
            dao.updateSearchHistory("newest", 100, 400);
            // The row's time went from 100 to 400, so it now sorts first, and the count stays 3
            // because nothing was added.
            all = dao.findAll();
            assertEquals(3, all.size());
            assertEquals("newest", all.get(0).getSearchKey());
            assertEquals(400, all.get(0).getSearchTime());
            assertEquals(oldId, all.get(0).getId());
            assertEquals("new", all.get(1).getSearchKey());
            assertEquals("mid", all.get(2).getSearchKey());

            // Deleting by id removes only "new" and leaves the other two rows in their order.
            dao.deleteById(all.get(1).getId());
            all = dao.findAll();
            assertEquals(2, all.size());
            assertEquals("newest", all.get(0).getSearchKey());
            assertEquals("mid", all.get(1).getSearchKey());

            dao.deleteAll();
            assertTrue(dao.findAll().isEmpty());
        });
    }
}
