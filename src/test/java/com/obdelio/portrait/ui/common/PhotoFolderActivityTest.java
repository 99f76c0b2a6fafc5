/*
 * Drives the photo picker against gallery rows that the test inserts through the content resolver.
 * It covers crop mode, multi-select with a cap, albums chosen from the title, a single pick, and
 * the camera tile. The pictures are made-up 1200 x 800 JPEGs of three colored stripes, so a
 * cropped result can be checked by sampling pixel colors. The helpers wait for the grid to fill,
 * tap items by adapter position, settle the looper, and read the picked PhotoInfo list back from
 * the result intent's choseList extra.
 */
package com.obdelio.portrait.ui.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.PhotoInfo;
import com.obdelio.portrait.ui.custom.PhotoProcessActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoFolderActivityTest extends PortraitTestCase {

    @Before
    public void forgetSharedFolders() throws Exception {
        // FileProvider keeps the folders it resolved once per process, while each test gets new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so reflection opens it. get(null) reads the static
        // value, and clearing it empties the same map object that FileProvider keeps using.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Job 17, crop mode: the newest picture is cropped square to 500 px and opened in the editor. */
    @Test
    public void cropModeCropsPortraitAndOpensEditor() throws Exception {
        // Times 100 and 200 make new.jpg the newer picture. Grid position 0 is the camera tile, so
        // the grid holds 3 items and position 1 is new.jpg.
        addPicture("DCIM/Camera", "old.jpg", 100, Color.GRAY, Color.GRAY, Color.GRAY);
        addPicture("DCIM/Camera", "new.jpg", 200, Color.RED, Color.GREEN, Color.BLUE);
        // As CustomFragment's "design portrait" opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFolderActivity.class)
                .setAction("crop").putExtra("flag", "portrait");
        PhotoFolderActivity picker = openPicker(intent, 3);

        tap(picker, 1);
        // The picker starts the crop screen for a result under UCrop's request code, so the answer
        // below comes back under that same intent.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Clicking the crop screen's button1 sets its result. That result is handed to the picker
        // by hand below, since Robolectric does not deliver results between activities.
        cropScreen.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());

        // receiveResult calls the picker's onActivityResult with the crop screen's result intent.
        // The picker then opens the editor and finishes itself.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // 1200 x 800 cut to its middle 800 x 800 (red 200-400, green 400-800, blue
        // 800-1000), then scaled to 500.
        Bitmap cropped = BitmapFactory.decodeFile(editor.getStringExtra("imgUrl"));
        assertEquals(500, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
        // After scaling 800 to 500, red covers x 0-125, green 125-375 and blue 375-500, so the
        // samples at 40, 250 and 460 each land in one color.
        assertColor(Color.RED, cropped.getPixel(40, 250));
        assertColor(Color.GREEN, cropped.getPixel(250, 250));
        assertColor(Color.BLUE, cropped.getPixel(460, 250));
    }

    /**
     * Job 17, the other modes: albums from the title, multi-select capped at allowCount, a single
     * pick returned, the camera tile. Pictures of size 0 are left out.
     */
    @Test
    public void albumsMultiSelectSinglePickAndCamera() throws Exception {
        // Times 300, 200 and 100, with the camera tile at 0, put a, b and c at grid positions 1, 2
        // and 3.
        long a = addPicture("DCIM/Camera", "a.jpg", 300, Color.RED, Color.RED, Color.RED);
        long b = addPicture("Pictures/Shots", "b.jpg", 200, Color.GREEN, Color.GREEN, Color.GREEN);
        long c = addPicture("DCIM/Camera", "c.jpg", 100, Color.BLUE, Color.BLUE, Color.BLUE);
        // This row gets no content and no size, so it is left out and the grid holds 4 items, not
        // 5.
        ContentValues empty = new ContentValues();
        empty.put(MediaStore.Images.Media.DISPLAY_NAME, "empty.jpg");
        empty.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, empty);

        // As FeedbackActivity opens it, with a copy of b already chosen there.
        ArrayList<PhotoInfo> chosen = new ArrayList<>();
        PhotoInfo before = new PhotoInfo();
        before.setImageId((int) b);
        try (Cursor cursor = resolver().query(ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b), null, null, null, null)) {
            cursor.moveToFirst();
            before.setFilePath("file://" + cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        chosen.add(before);
        // allowCount 2 caps the selection, and with b already chosen one more pick fills it.
        Intent multi = new Intent(RuntimeEnvironment.getApplication(), PhotoFolderActivity.class)
                .putExtra("choseList", chosen).putExtra("multiSelect", true).putExtra("allowCount", 2);
        PhotoFolderActivity picker = openPicker(multi, 4);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.sure).getVisibility());
        assertTrue(itemView(picker, 2, R.id.select_image).isSelected());
        tap(picker, 1);
        assertTrue(itemView(picker, 1, R.id.select_image).isSelected());
        tap(picker, 3);
        // The third pick is refused because a and b already fill the cap of 2.
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(itemView(picker, 3, R.id.select_image).isSelected());
        // Unchoosing the copy frees its place.
        tap(picker, 2);
        // With b unchosen, c fits, and the result holds a then c.
        tap(picker, 3);
        picker.findViewById(R.id.sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        List<PhotoInfo> result = chosenIn(shadowOf(picker).getResultIntent());
        assertEquals(2, result.size());
        assertEquals(a, result.get(0).getImageId());
        assertEquals(c, result.get(1).getImageId());
        // The returned absolute path must name a real, non-empty file, not just a gallery id.
        assertTrue(new File(result.get(1).getAbsolutePath()).length() > 0);

        // The title lists the albums (newest cover first); one shows only its pictures.
        picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), PhotoFolderActivity.class), 4);
        picker.findViewById(R.id.title).performClick();
        PopupWindow albums = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(albums.isShowing());
        RecyclerView albumList = albums.getContentView().findViewById(R.id.album_pop_window_list);
        // Lets the album list load. The DCIM/Camera album's newest picture, a at 300, beats b at
        // 200, so the album holding only b comes second, named Pictures, with a count of 1.
        settle(50);
        assertEquals(2, albumList.getAdapter().getItemCount());
        View second = albumList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Pictures", ((TextView) second.findViewById(R.id.album_name)).getText().toString());
        assertEquals("1", ((TextView) second.findViewById(R.id.photo_count)).getText().toString());
        second.performClick();
        settle(50);
        assertFalse(albums.isShowing());
        assertEquals("Pictures", ((TextView) picker.findViewById(R.id.title)).getText().toString());
        // The grid now holds only b plus the camera tile: 2 items.
        assertEquals(2, grid(picker).getAdapter().getItemCount());

        // A single pick is returned at once.
        tap(picker, 1);
        assertTrue(picker.isFinishing());
        result = chosenIn(shadowOf(picker).getResultIntent());
        assertEquals(1, result.size());
        assertEquals(b, result.get(0).getImageId());

        // The camera tile asks for a photo into a shared file; the photo taken is returned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        picker = openPicker(new Intent(RuntimeEnvironment.getApplication(), PhotoFolderActivity.class), 4);
        tap(picker, 0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.obdelio.portrait.fileprovider", output.getAuthority());
        // The test writes a red picture through the shared address itself, as a camera would,
        // before the result comes back.
        try (OutputStream out = resolver().openOutputStream(output)) {
            picture(Color.RED, Color.RED, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent is passed, as camera apps given EXTRA_OUTPUT may return none. The
        // picker must find the photo from the address it gave out.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The result carries camera=true, together with the taken photo in choseList.
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("camera", false));
        PhotoInfo taken = chosenIn(shadowOf(picker).getResultIntent()).get(0);
        assertTrue(new File(taken.getAbsolutePath()).length() > 0);
    }

    /** The photo comes back when the picker was recreated while the camera was open. */
    @Test
    public void cameraPhotoReturnedAfterRecreation() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No extras, so this is the default single-pick mode. The wait needs only an adapter, not
        // a particular count.
        ActivityController<PhotoFolderActivity> controller = Robolectric.buildActivity(PhotoFolderActivity.class).setup();
        waitFor(() -> grid(controller.get()).getAdapter() != null);
        // Position 0 is the camera tile.
        tap(controller.get(), 0);
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // recreate discards the old instance, so the photo's file has to reach the new one through
        // saved state.
        PhotoFolderActivity recreated = controller.recreate().get();
        // Called directly with request code 1 and no data, as the camera's answer would reach the
        // rebuilt activity.
        recreated.onActivityResult(1, Activity.RESULT_OK, null);
        PhotoInfo taken = chosenIn(shadowOf(recreated).getResultIntent()).get(0);
        // The file name matching the shared address's last segment shows the recreated picker
        // returned the file that was made before recreation.
        assertEquals(output.getLastPathSegment(), new File(taken.getAbsolutePath()).getName());
    }

    private static PhotoFolderActivity openPicker(Intent intent, int items) {
        PhotoFolderActivity picker = Robolectric.buildActivity(PhotoFolderActivity.class, intent).setup().get();
        // Waits until the adapter holds the expected count, camera tile included, then settles 50
        // ms so the item views are bound before any position is tapped.
        waitFor(() -> grid(picker).getAdapter() != null && grid(picker).getAdapter().getItemCount() == items);
        settle(50);
        return picker;
    }

    private static RecyclerView grid(PhotoFolderActivity picker) {
        return picker.findViewById(R.id.recycler_view);
    }

    private static View itemView(PhotoFolderActivity picker, int position, int id) {
        // The item must already be laid out, since findViewHolderForAdapterPosition returns null
        // for one that is not.
        return grid(picker).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void tap(PhotoFolderActivity picker, int position) {
        grid(picker).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The 50 ms let the picker's reaction, such as a toast, a result or a finish, run before
        // the checks.
        settle(50);
    }

    @SuppressWarnings("unchecked")
    private static List<PhotoInfo> chosenIn(Intent result) {
        // The picks come back as a serializable list under choseList, the same key the
        // multi-select intent uses for items already chosen.
        return (List<PhotoInfo>) result.getSerializableExtra("choseList");
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A 1200 x 800 JPEG of three upright stripes put in the gallery's folder, modified at the given time. */
    private static long addPicture(String folder, String name, long modified, int left, int middle, int right)
            throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
        // Only the relative order of these times matters: the grid and the album covers are
        // ordered newest first by them.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        Uri uri = resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver().openOutputStream(uri)) {
            picture(left, middle, right).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ContentValues size = new ContentValues();
        // A nonzero size keeps the row from being left out as empty. 1 is enough; the real byte
        // count is not needed.
        size.put(MediaStore.Images.Media.SIZE, 1);
        resolver().update(uri, size, null, null);
        // The gallery row's id, which the tests compare with the image ids in PhotoInfo.
        return ContentUris.parseId(uri);
    }

    private static Bitmap picture(int left, int middle, int right) {
        Bitmap bitmap = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {left, middle, right};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            // Each stripe is 400 px wide and full height: left 0-400, middle 400-800, right
            // 800-1200.
            canvas.drawRect(i * 400, 0, i * 400 + 400, 800, paint);
        }
        return bitmap;
    }

    private static void assertColor(int expected, int actual) {
        // Each channel may differ by under 40, since JPEG compression and scaling shift colors
        // slightly. The failure message shows the actual color in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
