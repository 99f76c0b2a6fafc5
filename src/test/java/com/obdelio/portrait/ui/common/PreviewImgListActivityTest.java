/*
 * Drives the full-screen picture preview under Robolectric and reaches it the way a user does. A
 * set is opened from the Home feed in the detail screen, one of its thumbnails is clicked, and the
 * intent that click records is used to build the preview activity. Small static helpers tap
 * controls, turn the ViewPager and find the image on a given page, and each one idles the main
 * looper so the screen's reaction is in place before any assertion. Database checks go through
 * onIo, which runs a query on an RxJava io thread and blocks for the answer. The last test points
 * the io scheduler at a single thread, so resetIo restores RxJava's defaults after every test.
 */
package com.obdelio.portrait.ui.common;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.ui.home.ImgDetailActivity;
import com.obdelio.portrait.ui.home.ImgDetailActivityTest;
import com.obdelio.portrait.util.DensityUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import io.reactivex.Observable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewImgListActivityTest extends PortraitTestCase {

    /** Opens the set at feedPosition of the Home feed, then its picture at index in the preview. */
    private static PreviewImgListActivity openPreview(int feedPosition, int pictures, int index) {
        // The detail screen is set up from the intent that ImgDetailActivityTest builds for that
        // feed position, so it loads the same set the feed would open.
        ImgDetailActivity detail = Robolectric.buildActivity(ImgDetailActivity.class,
                ImgDetailActivityTest.openFromHomeFeed(feedPosition)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // This waits for two things: the whole set is loaded, and the row at index is laid out. If
        // the click came earlier, it could hit a null view holder or a partly filled list.
        waitFor(() -> list.getAdapter().getItemCount() == pictures
                && list.findViewHolderForAdapterPosition(index) != null);
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is read back and used to build the preview with exactly the extras the detail screen
        // supplied.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        PreviewImgListActivity preview = Robolectric.buildActivity(PreviewImgListActivity.class, intent).setup().get();
        // Gives the pager time to create its first pages before the caller looks at them.
        settle(100);
        return preview;
    }

    private static void tap(PreviewImgListActivity preview, int id) {
        // performClick returns false when no click listener ran, so the assertion also proves the
        // control is wired. The looper is then idled so that posted UI updates land before the
        // next check.
        assertTrue(preview.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SimpleDraweeView page(PreviewImgListActivity preview, int position) {
        for (Fragment f : preview.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the position argument each PreviewImgFragment carries, not by
            // pager order. The fragment manager lists only the fragments the pager keeps alive, so
            // a page outside that window ends in the AssertionError below.
            if (f instanceof PreviewImgFragment && f.getArguments().getInt("position") == position) {
                return f.getView().findViewById(R.id.img_url);
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static void turnTo(PreviewImgListActivity preview, int position) {
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T onIo(Callable<T> call) {
        // The call runs off the main thread on the io scheduler, and blockingFirst waits for its
        // single result. While the io handler points to Schedulers.single, the call runs only
        // after work queued there earlier.
        return Observable.fromCallable(call).subscribeOn(Schedulers.io()).blockingFirst();
    }

    @Test
    public void pagesThroughSetAndModesReachEveryPage() {
        // Set 6 (4th in the feed) has 8 pictures; the preview opens at its third.
        PreviewImgListActivity preview = openPreview(3, 8, 2);
        TextView count = preview.findViewById(R.id.count);
        assertEquals("3/8", count.getText().toString());
        int screen = preview.getResources().getDisplayMetrics().widthPixels;
        // Worked example: on a 480 px wide screen where 50 dp is 100 px, small is (480 - 100) / 4
        // = 95 px.
        int small = (screen - DensityUtil.dp2px(preview, 50f)) / 4;
        // The bottom bar fits the screen: the collect control, its last item, ends on it.
        assertTrue(preview.findViewById(R.id.collect_layout).getRight() <= screen);

        // The modes are switched before paging, so every page, including pages the pager creates
        // later, must take up the current size and shape.
        tap(preview, R.id.small_img);
        tap(preview, R.id.circle_img);
        // Walking forward through all 8 pages makes the pager create fragments beyond its first
        // window, which is why page() finds pages by position.
        for (int i = 0; i < 8; i++) {
            turnTo(preview, i);
            assertEquals((i + 1) + "/8", count.getText().toString());
            SimpleDraweeView image = page(preview, i);
            assertEquals(small, image.getLayoutParams().width);
            assertEquals(small, image.getLayoutParams().height);
            assertTrue(image.getHierarchy().getRoundingParams().getRoundAsCircle());
        }

        // Walking backward after switching to big and square checks that pages created under the
        // old mode are updated as well.
        tap(preview, R.id.big_img);
        tap(preview, R.id.square_img);
        for (int i = 7; i >= 0; i--) {
            turnTo(preview, i);
            SimpleDraweeView image = page(preview, i);
            // Big mode gives the image the full screen width, and square mode turns off circle
            // rounding.
            assertEquals(screen, image.getLayoutParams().width);
            assertFalse(image.getHierarchy().getRoundingParams().getRoundAsCircle());
        }
    }

    @Test
    public void saveGoesToGalleryAndCollectTogglesInDatabase() throws Exception {
        // Set 31 (8th in the feed): c6, c7, c8, c1, c2.
        PreviewImgListActivity preview = openPreview(7, 5, 2);
        TextView count = preview.findViewById(R.id.count);
        assertEquals("3/5", count.getText().toString());
        // Page 4 of this set is c1, the picture whose name the gallery query below looks for.
        turnTo(preview, 3);
        assertEquals("4/5", count.getText().toString());

        tap(preview, R.id.save_img);
        // Saving runs in the background, and the success toast is the signal that it has finished.
        waitFor(() -> ShadowToast.showedToast(preview.getString(R.string.save_img_success)));
        Uri saved;
        // The saved copy is found by display name, so it must keep the served file name and the
        // png MIME type.
        try (Cursor cursor = preview.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.MIME_TYPE},
                MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{"c1.png"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("image/png", cursor.getString(1));
            saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
        }
        try (InputStream served = getClass().getResourceAsStream("/stubserver/img/c1.png");
             InputStream gallery = preview.getContentResolver().openInputStream(saved)) {
            // The gallery copy must match the stub server's file byte for byte, so the saved
            // picture is the downloaded file unchanged.
            assertArrayEquals(served.readAllBytes(), gallery.readAllBytes());
        }

        View collect = preview.findViewById(R.id.collect);
        // The collection row is looked up by the full image URL, which is the stub server's base
        // URL plus the image path.
        String url = server.baseUrl() + "img/c1.png";
        assertFalse(collect.isSelected());
        tap(preview, R.id.collect_layout);
        waitFor(collect::isSelected);
        assertNotNull(onIo(() -> PortraitDatabase.getInstance(preview).getCollectionDao().findByUrl(url)));
        // The icon follows the page shown.
        turnTo(preview, 4);
        // Page 5 (c2) is not collected, so the icon must clear.
        waitFor(() -> !collect.isSelected());
        turnTo(preview, 3);
        waitFor(collect::isSelected);
        tap(preview, R.id.collect_layout);
        waitFor(() -> !collect.isSelected());
        // Un-collecting removes the row: after one collect and one un-collect the table is empty.
        assertEquals(0, (int) onIo(() -> PortraitDatabase.getInstance(preview).getCollectionDao().findAll().size()));
    }

    @After
    public void resetIo() {
        // Undoes the io handler set in the last test, so later tests get real io threads again.
        RxJavaPlugins.reset();
    }

    @Test
    public void collectTappedTwiceQuicklyAgreesWithDatabase() {
        PreviewImgListActivity preview = openPreview(7, 5, 2);
        // Database work on one thread, held until both taps are in.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        CountDownLatch held = new CountDownLatch(1);
        // The only thread is blocked by a task that waits on the latch, so the database work of
        // both taps queues behind it and neither can finish before the second tap.
        Schedulers.single().scheduleDirect(() -> { try { held.await(); } catch (InterruptedException e) { } });
        tap(preview, R.id.collect_layout);
        tap(preview, R.id.collect_layout);
        // Releasing the latch lets the queued work run in the order of the taps.
        held.countDown();
        // onIo now also runs on the single thread, so the count is taken only after both taps'
        // work has run.
        int rows = onIo(() -> PortraitDatabase.getInstance(preview).getCollectionDao().findAll().size());
        settle(100);
        // Whatever state the icon ends in, it must agree with the table: selected means one row,
        // unselected means none.
        assertEquals(preview.findViewById(R.id.collect).isSelected() ? 1 : 0, rows);
    }
}
