/*
 * Drives the mine screen's rate row and the about pages under Robolectric. Each tap's outgoing
 * Intent is read back from the activity's shadow and checked. It is then passed to
 * Robolectric.buildActivity, so the next screen runs on exactly what the previous one sent: main
 * screen, then AboutActivity, then ProtocolActivity, whose web view and back button are checked
 * last.
 */
package com.obdelio.portrait.ui.mine;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.ProtocolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutAndRateTest extends PortraitTestCase {

    @Test
    public void rateOpensMarketPageOfTheApp() {
        MainActivity main = openMine();
        click(main.findViewById(R.id.give_praise));
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each tap's intent must be read before the next tap or the reads fall out of step.
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.obdelio.portrait", market.getDataString());

        // With no app store to open it, the tap says so instead of crashing.
        shadowOf(main.getApplication()).checkActivities(true);
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, and no market app is installed here, so this same tap now takes the
        // error path.
        click(main.findViewById(R.id.give_praise));
        assertEquals("未安装应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutRowsOpenProtocolPages() {
        MainActivity main = openMine();
        click(main.findViewById(R.id.about));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        click(about.findViewById(R.id.protocol_layout));
        Intent protocol = shadowOf(about).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), protocol.getComponent().getClassName());
        assertEquals(about.getString(R.string.protocol), protocol.getStringExtra("title"));
        assertEquals("http://www.site.example/about/doc/memberAgreement.html", protocol.getStringExtra("url"));

        click(about.findViewById(R.id.statement_layout));
        ProtocolActivity page = Robolectric.buildActivity(ProtocolActivity.class,
                shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals(about.getString(R.string.statement), ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.web_view);
        String url = "http://www.site.example/about/doc/copyright.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        View loading = page.findViewById(R.id.loading_data);
        // The loading view stays up from the load call until the web client's onPageFinished hides
        // it.
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Robolectric's WebView loads nothing, so the page's end is reported by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, loading.getVisibility());

        click(page.findViewById(R.id.back_img));
        assertTrue(page.isFinishing());
    }

}
