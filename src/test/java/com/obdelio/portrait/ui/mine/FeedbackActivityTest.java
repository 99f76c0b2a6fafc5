/*
 * Exercises FeedbackActivity against the server field inherited from PortraitTestCase: the
 * required-field checks, the photo grid that ends in an add tile, the picker and preview intents,
 * and what the server receives on submit. Each test first notes how many feedbacks the server
 * already holds and then reads its own at that index, so feedbacks from earlier tests are skipped.
 * Picker results are handed back with receiveResult under the choseList key. The tap helper
 * settles before and after each click, so holders exist when it looks them up and the grid has
 * updated when the test checks it.
 */
package com.obdelio.portrait.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.PhotoInfo;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.PhotoFolderActivity;
import com.obdelio.portrait.ui.common.PreviewImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends PortraitTestCase {

    @Test
    public void requiredFieldsPhotosUploadedThenFeedbackSent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.mine_tab));
        click(main.findViewById(R.id.feedback));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        int sent = server.feedbacks().size();

        // Problem, then contact, are required.
        View submit = feedback.findViewById(R.id.submit);
        click(submit);
        // The problem is checked first: with both fields empty only its message shows, and contact
        // is checked once the problem has text.
        assertEquals(feedback.getString(R.string.feedback_content_null_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.problem)).setText("图片打不开");
        click(submit);
        assertEquals(feedback.getString(R.string.feedback_contact_null_hint), ShadowToast.getTextOfLatestToast());

        // The add tile opens the picker in multi-select for 4; four picked photos leave no add tile.
        RecyclerView grid = feedback.findViewById(R.id.recycler_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        tap(grid, 0, null);
        Intent picker = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PhotoFolderActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("multiSelect", false));
        assertEquals(4, picker.getIntExtra("allowCount", 0));
        ArrayList<PhotoInfo> picked = new ArrayList<>();
        List<File> files = new ArrayList<>();
        String[] names = {"a.png", "b.png", "c.jpg", "d.jpg"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(feedback.getCacheDir(), names[i]);
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // Each bitmap gets its own colour and is saved as PNG or JPEG according to its name,
            // so the four files differ in their bytes and the later byte-for-byte check can single
            // out d.jpg.
            bitmap.eraseColor(Color.rgb(40 * i, 90, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(names[i].endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            }
            PhotoInfo photo = new PhotoInfo();
            photo.setImageId(i + 1);
            photo.setFilePath("file://" + file.getAbsolutePath());
            photo.setAbsolutePath(file.getAbsolutePath());
            picked.add(photo);
            files.add(file);
        }
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("choseList", picked));
        settle(50);
        // Four photos fill the limit, so no add tile is appended: there are four items, the last
        // of them a photo with its delete button shown.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, holderView(grid, 3, R.id.delete).getVisibility());

        // Deleting one brings the add tile back; the picker then gets the three photos only.
        tap(grid, 0, R.id.delete);
        // Deleting a.png leaves b, c and d at positions 0 to 2 and puts the add tile back at 3,
        // which has no delete button.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, holderView(grid, 3, R.id.delete).getVisibility());
        tap(grid, 3, null);
        // The reopened picker gets the three remaining photos under choseList, not the deleted
        // one.
        assertEquals(3, ((List<?>) shadowOf(feedback).getNextStartedActivity().getSerializableExtra("choseList")).size());

        // A photo opens the preview.
        tap(grid, 0, null);
        Intent preview = shadowOf(feedback).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        // Position 0 is now b.png, files.get(1), and the preview gets its filePath.
        assertEquals("file://" + files.get(1).getAbsolutePath(), preview.getStringExtra("previewUrl"));

        // Submit: the photos are uploaded, then the feedback goes with their URLs; a phone goes as phone.
        ((EditText) feedback.findViewById(R.id.contact)).setText("13812345678");
        click(submit);
        // Upload and send finish asynchronously, so the test polls until the server holds one more
        // feedback and the activity has finished.
        waitFor(() -> server.feedbacks().size() > sent);
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> received = server.feedbacks().get(sent);
        assertEquals("图片打不开", received.get("content"));
        assertEquals("13812345678", received.get("phone"));
        // An 11-digit mobile number goes only as phone; email and qq are left out.
        assertFalse(received.containsKey("email") || received.containsKey("qq"));
        // images arrives in a list's string form, "[u1, u2, u3]": the brackets are stripped and
        // the rest is split on comma and space.
        String[] urls = received.get("images").replaceAll("[\\[\\]]", "").split(", ");
        assertEquals(3, urls.length);
        assertTrue(urls[0].endsWith("b.png"));
        // The URLs keep the grid order b, c, d, and c.jpg comes back ending in c.jpeg, the
        // extension of the JPEG bytes written for it rather than the one in its name.
        assertTrue(urls[1].endsWith("c.jpeg"));
        try (InputStream in = new URL(urls[2]).openStream()) {
            // Fetching the third URL returns d.jpg's bytes unchanged, so the upload carried the
            // file exactly as written.
            assertArrayEquals(Files.readAllBytes(files.get(3).toPath()), in.readAllBytes());
        }
    }

    @Test
    public void contactGoesAsEmailOrQqWithoutPhotos() {
        // The first contact begins with a phone number but contains an @, so it must go as email;
        // 10001 is neither a phone number nor an email and goes as qq.
        String[][] cases = {{"13812345678@site.example", "email"}, {"10001", "qq"}};
        for (String[] contactCase : cases) {
            FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
            int sent = server.feedbacks().size();
            ((EditText) feedback.findViewById(R.id.problem)).setText("建议");
            ((EditText) feedback.findViewById(R.id.contact)).setText(contactCase[0]);
            click(feedback.findViewById(R.id.submit));
            waitFor(feedback::isFinishing);
            Map<String, String> received = server.feedbacks().get(sent);
            assertEquals(contactCase[0], received.get(contactCase[1]));
            for (String key : new String[]{"email", "phone", "qq"}) {
                // Exactly one contact key is sent, the one the case names.
                assertEquals(key.equals(contactCase[1]), received.containsKey(key));
            }
            // With no photos chosen, no images key is sent at all.
            assertFalse(received.containsKey("images"));
        }
    }

    @Test
    public void photoFailedToUploadGoesWithTheNextSubmit() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        int sent = server.feedbacks().size();
        ((EditText) feedback.findViewById(R.id.problem)).setText("建议");
        ((EditText) feedback.findViewById(R.id.contact)).setText("10001");
        // The server counts an empty file as failed.
        File file = new File(feedback.getCacheDir(), "e.png");
        file.createNewFile();
        PhotoInfo photo = new PhotoInfo();
        photo.setFilePath("file://" + file.getAbsolutePath());
        photo.setAbsolutePath(file.getAbsolutePath());
        RecyclerView grid = feedback.findViewById(R.id.recycler_view);
        tap(grid, 0, null);
        // The add tile at 0 opens the picker, and its intent is answered with the empty file as
        // the only chosen photo.
        shadowOf(feedback).receiveResult(shadowOf(feedback).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("choseList", new ArrayList<>(List.of(photo))));
        click(feedback.findViewById(R.id.submit));
        waitFor(() -> feedback.getString(R.string.upload_failure).equals(ShadowToast.getTextOfLatestToast()));
        // The failed photo is kept, so the grid shows it plus the add tile, and nothing has been
        // sent yet, since the feedback read at index sent later carries this photo.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Giving the file content is enough for the next upload to succeed.
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        click(feedback.findViewById(R.id.submit));
        waitFor(feedback::isFinishing);
        // The stored URL ends in an underscore followed by the original name, and the trailing ]
        // closes the list's string form; String.valueOf turns a missing images key into "null", so
        // the assertion fails instead of throwing.
        assertTrue(String.valueOf(server.feedbacks().get(sent).get("images")).endsWith("_e.png]"));
    }

    /** Taps an item of the grid, or with childId the child the item registers for taps. */
    private static void tap(RecyclerView grid, int position, Integer childId) {
        // Settling first lets the RecyclerView lay out, since findViewHolderForAdapterPosition
        // gives null for a position that has no bound holder; settling afterwards lets the click's
        // effects run.
        settle(50);
        View item = grid.findViewHolderForAdapterPosition(position).itemView;
        (childId == null ? item : item.findViewById(childId)).performClick();
        settle(50);
    }

    private static View holderView(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
