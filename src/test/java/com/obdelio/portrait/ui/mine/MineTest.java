/*
 * Covers two mine-screen features under Robolectric. The first is the collection list, fed by rows
 * written straight into PortraitDatabase, together with its preview and the reload after
 * uncollecting. The second is the cache size line and its confirm dialog. Database writes and
 * screen updates complete asynchronously, so the tests poll with waitFor instead of asserting at
 * once. delivered copies an intent through a Parcel, as the system would, so the started activity
 * gets its own deserialized extras.
 */
package com.obdelio.portrait.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Collection;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.db.PortraitDatabase;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.PreviewImgListActivity;
import com.obdelio.portrait.ui.widget.CommonDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends PortraitTestCase {

    private static void collect(MainActivity context, String url, long time) {
        Collection collection = new Collection();
        collection.setUrl(url);
        collection.setTime(time);
        // The insert runs on an io thread and blockingAwait holds the test until it is done, so
        // both rows exist before the collect screen queries them.
        Completable.fromAction(() -> PortraitDatabase.getInstance(context).getCollectionDao().insert(collection))
                .subscribeOn(Schedulers.io()).blockingAwait();
    }

    @Test
    public void collectionsShowNewestFirstOpenPreviewAndReloadOnChange() {
        MainActivity main = openMine();
        String older = server.baseUrl() + "img/c1.png";
        String newer = server.baseUrl() + "img/c2.png";
        // Times 1000 and 2000 set the order: the list shows the newer image first.
        collect(main, older, 1000);
        collect(main, newer, 2000);
        click(main.findViewById(R.id.mine_collect));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MineCollectActivity.class.getName(), intent.getComponent().getClassName());
        MineCollectActivity mine = Robolectric.buildActivity(MineCollectActivity.class, intent).setup().get();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        // Waits for both rows and for the holder at 1 to be laid out, since that holder is clicked
        // next.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.GONE, mine.findViewById(R.id.empty_content).getVisibility());

        click(list.findViewHolderForAdapterPosition(1).itemView);
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(PreviewImgListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("position", -1));
        // Position 1 is the older image; the preview gets every image in the list, newest first,
        // together with that position.
        assertEquals(Arrays.asList(newer, older), ((DataInfo) open.getSerializableExtra("dataInfo")).getImages());

        // Uncollecting in the preview reloads the list; with none left the empty view shows. The
        // intent goes through a parcel, as the system delivers it, so the preview has its own list.
        PreviewImgListActivity preview = Robolectric.buildActivity(PreviewImgListActivity.class, delivered(open)).setup().get();
        View collected = preview.findViewById(R.id.collect);
        // The preview opens at the older image, and its collect mark is set once that image's
        // collected state has loaded.
        waitFor(collected::isSelected);
        click(preview.findViewById(R.id.collect_layout));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(0);
        waitFor(collected::isSelected);
        click(preview.findViewById(R.id.collect_layout));
        waitFor(() -> mine.findViewById(R.id.empty_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void cacheSizeShownAndClearedOnlyOnConfirm() throws Exception {
        // External storage is mounted, as on a device, so its cache counts too.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File nested = new File(main.getCacheDir(), "sub/a.bin");
        nested.getParentFile().mkdirs();
        // 1 MiB in a subfolder of the internal cache plus 512 KiB in the external cache add up to
        // 1.5MB, so the shown size includes subfolders and both caches.
        Files.write(nested.toPath(), new byte[1024 * 1024]);
        File external = new File(main.getExternalCacheDir(), "b.bin");
        Files.write(external.toPath(), new byte[512 * 1024]);
        click(main.findViewById(R.id.mine_tab));
        TextView cache = main.findViewById(R.id.cache);
        assertEquals("1.5MB", cache.getText().toString());

        click(main.findViewById(R.id.drop_cache));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.content_cancel));
        // Cancel closes the dialog and leaves both the files and the shown size as they were.
        assertFalse(dialog.isShowing());
        assertTrue(nested.exists());
        assertEquals("1.5MB", cache.getText().toString());

        click(main.findViewById(R.id.drop_cache));
        dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.content_confirm));
        assertFalse(dialog.isShowing());
        assertFalse(nested.exists());
        assertFalse(nested.getParentFile().exists());
        assertFalse(external.exists());
        // Confirm deletes the contents of both caches, subfolders included, but keeps the internal
        // cache folder itself; the size then shows as 0K.
        assertTrue(main.getCacheDir().isDirectory());
        assertEquals("0K", cache.getText().toString());
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
        // The type given to the builder's constructor is the one built.
        assertNotNull(new CommonDialog.Builder(main, CommonDialog.TYPE_CONFIRM).create().findViewById(R.id.content_confirm));
    }

    private static Intent delivered(Intent sent) {
        Parcel parcel = Parcel.obtain();
        try {
            sent.writeToParcel(parcel, 0);
            // Writing leaves the parcel's position at its end, so it is rewound before the intent
            // is read back.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // recycle sits in finally so the parcel goes back to the pool even if reading throws.
            parcel.recycle();
        }
    }
}
