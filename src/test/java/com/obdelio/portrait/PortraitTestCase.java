/*
 * Holds the setup shared by the app's Robolectric tests. There is one stub server per test
 * process, the database singleton is cleared before each test, and the main looper is drained
 * after it. The static helpers drive the UI by clicking and then running queued main-thread work,
 * and they poll while background requests finish. Tests call click, waitFor and settle instead of
 * idling the looper themselves.
 */
package com.obdelio.portrait;

import android.os.Looper;
import android.view.View;

import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric against a stub server of its own on this machine, which the
 * setting "portrait.server" points the app at, with a fresh database for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PortraitTestCase {
    /**
     * Static, so every test class in the process reuses the first server; startServer starts one
     * only while this is still null.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            // Port 0 lets the server take any free port. The chosen base URL goes into the
            // portrait.server property before any test builds an activity.
            server = StubServer.start(0);
            System.setProperty("portrait.server", server.baseUrl());
        }
    }

    @Before
    public void forgetDatabase() throws Exception {
        // The database is one per process, while Robolectric gives each test a new data folder.
        Field instance = PortraitDatabase.class.getDeclaredField("instance");
        // The field is private, so reflection opens it. Closing the old instance before nulling
        // the field lets the next getInstance build a new database in the current test's folder.
        instance.setAccessible(true);
        PortraitDatabase old = (PortraitDatabase) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
    }

    @After
    public void finishMainThreadWork() {
        // A ButterKnife click turns its clicks off until a task on the main looper turns them
        // back on; that task must run before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view, then runs the main looper: ButterKnife ignores a click until the last one's end has run. */
    public static void click(View view) {
        // performClick returns false when no click listener ran, so a tap on a view without a
        // handler fails the test here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens MainActivity on its Mine tab. */
    public static MainActivity openMine() {
        // setup takes the activity through create, start and resume and makes it visible before
        // the Mine tab is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.mine_tab));
        return main;
    }

    /** Runs the main looper until the condition holds: requests answer on other threads. */
    public static void waitFor(Callable<Boolean> condition) {
        // The 10 s limit runs on the wall clock. Each round runs the main-thread work that is due,
        // checks the condition, then sleeps 10 ms so background threads can post their answers. An
        // exception thrown by the condition fails the test as an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met within 10 s");
    }

    /**
     * Lets background answers arrive and main-thread work run for a while, moving the main
     * looper's clock on with it (fades and other timed work need it to move).
     */
    public static void settle(long millis) {
        // Unlike waitFor, idleFor moves the looper's clock on 10 ms each round, so delayed
        // messages come due. settle(500) gives at most about 50 rounds. An interrupt ends the wait
        // early and sets the interrupt flag again.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
