/*
 * Checks that switching the main screen to the Custom tab shows its page: the design-portrait
 * title, no back arrow and a visible action. It also checks that the action opens the photo picker
 * set up for a portrait crop.
 */
package com.obdelio.portrait.ui.custom;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.PhotoFolderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomTabTest extends PortraitTestCase {

    /** Job 16: the Custom tab shows the "design portrait" page, whose action opens the picker to crop a portrait. */
    @Test
    public void customTabOpensPickerInPortraitCropMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.custom_tab).performClick();
        // Idling the main looper lets the tab switch and the title update finish before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = main.findViewById(R.id.title);
        assertEquals(main.getString(R.string.design_portrait), title.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.back_img).getVisibility());
        View action = main.findViewById(R.id.custom_portrait);
        assertTrue(action.isShown());

        action.performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoFolderActivity.class.getName(), picker.getComponent().getClassName());
        // The picker learns its task from the intent action "crop" and the flag extra "portrait",
        // so both strings must stay exactly as they are.
        assertEquals("crop", picker.getAction());
        assertEquals("portrait", picker.getStringExtra("flag"));
    }
}
