/*
 * Covers the photo editor that opens after a crop: filters with a strength bar, stickers and text
 * labels placed on the photo, and saving the flattened result to a file and to the gallery. Each
 * test opens the editor through openEditor, which writes a 500 x 500 JPEG and passes its path as
 * the imgUrl extra. The editor's pages share view ids, so page finds a page's view by its fragment
 * class. labels picks the placed LabelViews out of the drawing container, and find locates a view
 * by its text. Colours are compared with assertColor, which allows a difference of up to 39 in
 * each channel.
 */
package com.obdelio.portrait.ui.custom;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imagezoom.customview.LabelView;
import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.ui.widget.FlowLayout;
import com.obdelio.portrait.util.FilterHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoProcessActivityTest extends PortraitTestCase {

    /** Job 18: 15 filters with distinct previews; a filter or the strength bar re-renders the photo. */
    @Test
    public void filtersAndStrengthRerenderPhoto() throws Exception {
        PhotoProcessActivity editor = openEditor();
        ImageView image = editor.findViewById(R.id.img);

        click(editor.findViewById(R.id.filter));
        RecyclerView filters = page(editor, FilterFragment.class).findViewById(R.id.recycler_view);
        // The page renders the original at strength 1 when it opens.
        Bitmap original = shown(image);
        assertEquals(500, original.getWidth());
        // The left half was drawn blue, so the point x 100 at mid-height must still be blue before
        // any filter is applied.
        assertColor(Color.BLUE, original.getPixel(100, 250));

        assertEquals(15, filters.getAdapter().getItemCount());
        List<Bitmap> previews = new ArrayList<>();
        // Each row is scrolled into view first so that its holder exists. Every preview must
        // differ from all the earlier ones, which is 105 pairs for 15 filters.
        for (int i = 0; i < 15; i++) {
            filters.scrollToPosition(i);
            settle(20);
            View item = filters.findViewHolderForAdapterPosition(i).itemView;
            // The row labels follow FilterHelper.filterNames, in the same order as the adapter.
            assertEquals(FilterHelper.filterNames[i], ((TextView) item.findViewById(R.id.tag)).getText().toString());
            Bitmap preview = shown(item.findViewById(R.id.img));
            for (Bitmap other : previews) {
                assertFalse("preview " + i, preview.sameAs(other));
            }
            previews.add(preview);
        }

        // Invert (7) at strength 1 renders at once.
        filters.scrollToPosition(7);
        settle(20);
        filters.findViewHolderForAdapterPosition(7).itemView.performClick();
        settle(20);
        Bitmap inverted = shown(image);
        // Inverting blue (0, 0, 255) gives (255, 255, 0), which is yellow.
        assertColor(Color.YELLOW, inverted.getPixel(100, 250));

        // Strength 10 smooths the edge in the middle.
        SeekBar strength = editor.findViewById(R.id.seek_bar);
        // setProgress triggers the bar's change listener, so the filter is rendered again at the
        // new strength.
        strength.setProgress(10);
        settle(20);
        Bitmap smoothed = shown(image);
        // At x 250 the inverted picture changes from yellow to blue. An even blend of (255, 255,
        // 0) and (0, 0, 255) is about (128, 128, 128).
        assertColor(Color.rgb(128, 128, 128), smoothed.getPixel(250, 250));

        // Another filter sets the strength back to 1: black and white (1).
        filters.scrollToPosition(1);
        settle(20);
        filters.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle(20);
        assertEquals(1, strength.getProgress());
        // Any gray has equal red, green and blue, whatever the strength.
        int gray = shown(image).getPixel(100, 250);
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
    }

    /**
     * Job 19: a sticker and labels (mood, address, signature chips; five at most) go on the photo;
     * Save writes the flattened picture to a file and the gallery and shows it.
     */
    @Test
    public void stickersAndLabelsSavedFlattened() throws Exception {
        PhotoProcessActivity editor = openEditor();
        // The filter page hands the photo to the sticker page.
        click(editor.findViewById(R.id.filter));
        click(editor.findViewById(R.id.sticker));
        ViewGroup container = editor.findViewById(R.id.drawing_container);
        View overlay = editor.findViewById(R.id.drawable_overlay);
        // The overlay is 320 px wide, and the saved picture below has the same width instead of
        // the source's 500 px.
        assertEquals(320, overlay.getWidth());
        RecyclerView stickers = page(editor, StickerFragment.class).findViewById(R.id.recycler_view);
        assertEquals(8, stickers.getAdapter().getItemCount());
        // Choosing the first sticker places it on the photo. The saved picture is later compared
        // with the sticker1 drawable.
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle(20);

        // A tap opens the selector; mood and address text come from LabelEditActivity.
        assertEquals("开心", addTextLabel(editor, overlay, 40, 60, "心情", "MOOD", "开心"));
        assertEquals("西湖", addTextLabel(editor, overlay, 200, 230, "地点", "ADDRESS", "西湖"));
        // The mood label was added first, so it sits at index 0, and its margins equal the tap
        // point 40, 60.
        LabelView mood = labels(container).get(0);
        assertEquals(40, ((ViewGroup.MarginLayoutParams) mood.getLayoutParams()).leftMargin);
        assertEquals(60, ((ViewGroup.MarginLayoutParams) mood.getLayoutParams()).topMargin);
        // The selector is hidden again once a kind has been chosen.
        assertFalse(find(container, "心情").isShown());

        // Signature chips add labels until there are five.
        click(editor.findViewById(R.id.signature));
        // Two text labels plus four chips would make six. With a limit of five, the fourth chip
        // adds nothing, so the fifth label comes from the third chip.
        for (String chip : new String[]{"nice", "cute", "哈哈哈哈", "你好，夏天"}) {
            find(editor.findViewById(R.id.label_view), chip).performClick();
            settle(20);
        }
        List<LabelView> placed = labels(container);
        assertEquals(5, placed.size());
        assertEquals("哈哈哈哈", placed.get(4).getTagInfo().getName());

        // Save: the picture with the sticker on it is written and shown.
        click(editor.findViewById(R.id.right_txt));
        // The wait also needs the image view to show the 320 px result, not only a written file.
        File saved = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "test.png");
        ImageView image = editor.findViewById(R.id.img);
        waitFor(() -> saved.length() > 0 && image.getDrawable() instanceof BitmapDrawable
                && shown(image).getWidth() == 320);
        Bitmap flat = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, flat.getWidth());
        assertEquals(300, flat.getHeight());
        Bitmap sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticker1);
        // The sticker's pixel at 48, 48 must appear at the centre of the 320 x 300 picture, which
        // is 160, 150. The corners still show the photo: blue at the top left and yellow at the
        // bottom right.
        assertColor(sticker.getPixel(48, 48), flat.getPixel(160, 150));
        assertColor(Color.BLUE, flat.getPixel(10, 10));
        assertColor(Color.YELLOW, flat.getPixel(310, 290));

        // Ten seconds on, the labels are put back over it and the whole is added to the gallery.
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(10, labels(container).size());
        Uri added;
        try (Cursor gallery = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            // The save adds exactly one image to the gallery.
            assertEquals(1, gallery.getCount());
            gallery.moveToFirst();
            // The gallery copy is read back by its id and must show the sticker at the same centre
            // pixel.
            added = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getLong(0));
        }
        try (InputStream in = editor.getContentResolver().openInputStream(added)) {
            Bitmap shot = BitmapFactory.decodeStream(in);
            assertEquals(320, shot.getWidth());
            assertColor(sticker.getPixel(48, 48), shot.getPixel(160, 150));
        }
    }

    /** The signature chips' FlowLayout keeps the width it is given and wraps inside its padding. */
    @Test
    public void flowLayoutWrapsInsidePadding() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        flow.setPadding(10, 0, 10, 0);
        // Worked example: 120 px minus 20 px of padding leaves 100 px, which holds two 40 px chips
        // (80 px). The third chip wraps to a second row at top 20, making the height two 20 px
        // rows, which is 40.
        for (int i = 0; i < 3; i++) {
            View chip = new View(flow.getContext());
            chip.setLayoutParams(new FlowLayout.FlowLayoutParams(40, 20));
            flow.addView(chip);
        }
        // The EXACTLY width of 120 must be kept as it is, while the UNSPECIFIED height lets the
        // layout report the height of its own rows.
        flow.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        assertEquals(120, flow.getWidth());
        assertEquals(40, flow.getHeight());
        assertEquals(20, flow.getChildAt(2).getTop());
    }

    /** Job 19: a save still running when the sticker page goes away finishes without a crash. */
    @Test
    public void saveEndingAfterPageLeft() throws Exception {
        PhotoProcessActivity editor = openEditor();
        // findFirst().get() throws if the sticker page is missing, so the editor must already hold
        // that page after setup.
        Fragment page = editor.getSupportFragmentManager().getFragments().stream()
                .filter(StickerFragment.class::isInstance).findFirst().get();
        editor.findViewById(R.id.right_txt).performClick();
        // commitNow removes the page at once, so it is gone before the save started above can
        // finish.
        editor.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        File saved = new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "test.png");
        waitFor(() -> saved.length() > 0);
        // Gives any late callback time to reach the removed page. The test passes as long as
        // nothing throws.
        settle(100);
    }

    /** Taps the overlay, picks a kind in the selector and types the text; returns the new label's text. */
    private static String addTextLabel(PhotoProcessActivity editor, View overlay, int x, int y, String kind,
                                       String action, String text) {
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same point make a tap at x, y.
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The selector's choices are found by their text inside the drawing container.
        View choice = find(editor.findViewById(R.id.drawing_container), kind);
        assertTrue(choice.isShown());
        choice.performClick();
        // The choice starts LabelEditActivity for a result, with an action that names the kind,
        // MOOD or ADDRESS.
        ShadowActivity.IntentForResult edit = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(LabelEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(action, edit.intent.getAction());
        // The label editor is built from that same intent, filled in and confirmed, and it must be
        // finishing afterwards.
        LabelEditActivity labelEdit = Robolectric.buildActivity(LabelEditActivity.class, edit.intent).setup().get();
        ((EditText) labelEdit.findViewById(R.id.keyword)).setText(text);
        click(labelEdit.findViewById(R.id.sure));
        assertTrue(labelEdit.isFinishing());
        // Robolectric does not pass results between separately built activities, so the result
        // code and intent are handed to the editor here.
        shadowOf(editor).receiveResult(edit.intent, shadowOf(labelEdit).getResultCode(), shadowOf(labelEdit).getResultIntent());
        settle(20);
        List<LabelView> labels = labels(editor.findViewById(R.id.drawing_container));
        // The newest label is the last LabelView with tag info in the container.
        return labels.get(labels.size() - 1).getTagInfo().getName();
    }

    /** Opens the editor as the picker does after a crop, on a 500 x 500 picture: blue left half, yellow right. */
    private static PhotoProcessActivity openEditor() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure the pictures directory exists before the JPEG is written into it.
        dir.mkdirs();
        File picture = new File(dir, "IMG_crop.jpg");
        Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint paint = new Paint();
        paint.setColor(Color.YELLOW);
        // The rectangle from x 250 to 500 paints the right half yellow, leaving the left half
        // blue.
        new Canvas(bitmap).drawRect(250, 0, 500, 500, paint);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Even at quality 100, JPEG shifts colours slightly, which is why assertColor allows a
            // tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoProcessActivity.class)
                .putExtra("imgUrl", picture.getPath());
        PhotoProcessActivity editor = Robolectric.buildActivity(PhotoProcessActivity.class, intent).setup().get();
        settle(50);
        return editor;
    }

    /** The view of the editor's page of that kind (the pages share view ids). */
    private static View page(PhotoProcessActivity editor, Class<? extends Fragment> kind) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that class that is attached. Its view is whatever the
            // fragment has inflated.
            if (kind.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(kind.getSimpleName() + " not shown");
    }

    private static List<LabelView> labels(ViewGroup container) {
        List<LabelView> labels = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only LabelViews that carry tag info count as placed labels. Any others are skipped.
            if (child instanceof LabelView && ((LabelView) child).getTagInfo() != null) {
                labels.add((LabelView) child);
            }
        }
        return labels;
    }

    private static View find(View root, String text) {
        // Searches depth first and returns the first TextView whose text equals the given string,
        // or null if there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap shown(ImageView view) {
        // The cast needs the view to be showing a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColor(int expected, int actual) {
        // Each channel must be within 39 of the expected value. The failure message shows the
        // actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }
}
