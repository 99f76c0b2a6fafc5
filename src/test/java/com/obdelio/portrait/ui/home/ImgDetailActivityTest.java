/*
 * Checks the picture-set detail screen: its grid sizes and shapes, label chips, preview launch,
 * offline retry and share board. Every test reaches the screen the way a user does, by building
 * the home screen, tapping a row of the Recommend feed and replaying the recorded intent, so the
 * extras are those the feed really sends. Later steps wait until the grid holds the set's
 * pictures, force a fresh measure and layout after each mode change so new view holders reflect
 * it, and lay out the share popup by hand, since Robolectric keeps the popup but never draws it.
 */
package com.obdelio.portrait.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obdelio.portrait.PortraitTestCase;
import com.obdelio.portrait.R;
import com.obdelio.portrait.bean.Classify;
import com.obdelio.portrait.bean.DataInfo;
import com.obdelio.portrait.ui.MainActivity;
import com.obdelio.portrait.ui.common.PreviewImgListActivity;
import com.obdelio.portrait.ui.widget.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImgDetailActivityTest extends PortraitTestCase {

    /** Taps the set at position of the Home page's Recommend feed; returns the detail's intent. */
    public static Intent openFromHomeFeed(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        Fragment recommend = null;
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Unlike pageIn, arguments are not null-checked here, and if several pages had
            // position 0 the last one found would win.
            if (f.getArguments().getInt("position") == 0) {
                recommend = f;
            }
        }
        final RecyclerView feed = recommend.getView().findViewById(R.id.recycler_view);
        // The row must exist in the adapter before scrolling, then be laid out before it can be
        // clicked, hence two separate waits.
        waitFor(() -> feed.getAdapter().getItemCount() > position);
        feed.scrollToPosition(position);
        waitFor(() -> feed.findViewHolderForAdapterPosition(position) != null);
        feed.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ImgDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    private static ImgDetailActivity loadDetail(int feedPosition, int pictures) {
        // Building from the feed's own intent means the detail loads its set through the same
        // extras the app passes.
        ImgDetailActivity detail = Robolectric.buildActivity(ImgDetailActivity.class,
                openFromHomeFeed(feedPosition)).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == pictures);
        return detail;
    }

    private static SimpleDraweeView cell(RecyclerView list, int position) {
        // The width stays exactly as it is and the height may grow to 2000, so a short set's rows
        // are all laid out and the holders reflect the current span count and shape.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image);
    }

    /** Taps "more" and lays the share board out, as the window would. */
    private static PopupWindow openShareBoard(ImgDetailActivity detail) {
        // In this screen right_img is the "more" button that opens the share board.
        click(detail.findViewById(R.id.right_img));
        // Robolectric's application shadow keeps the most recently shown PopupWindow, which is how
        // the board is reached.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = board.getContentView();
        // A width of 1080 with unspecified height lets the content size itself; without this
        // layout the targets grid would have no view holders to read.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        content.layout(0, 0, 1080, content.getMeasuredHeight());
        return board;
    }

    @Test
    public void detailShowsSetInColumnsAndShapesAndOpensLabelsAndPreview() {
        // Set 27 (category 26 男生, label 204 背影, 3 pictures) heads the Recommend feed.
        ImgDetailActivity detail = loadDetail(0, 3);
        // Set 27 has 3 pictures, the count loadDetail waited for.
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.scroll_view).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading_data).getVisibility());
        // Big mode shows two columns with square corners.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertFalse(cell(list, 0).getHierarchy().getRoundingParams().getRoundAsCircle());
        // The big-mode cell width is kept to check that returning to big mode restores it.
        int bigSize = cell(list, 0).getLayoutParams().width;

        click(detail.findViewById(R.id.small_img));
        // Small mode uses four columns, so each cell is narrower than in big mode.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertTrue(cell(list, 2).getLayoutParams().width < bigSize);
        click(detail.findViewById(R.id.circle_img));
        assertTrue(cell(list, 0).getHierarchy().getRoundingParams().getRoundAsCircle());
        click(detail.findViewById(R.id.big_img));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(bigSize, cell(list, 0).getLayoutParams().width);
        // The circle shape survives the switch back to big mode, so size and shape are chosen
        // independently.
        assertTrue(cell(list, 0).getHierarchy().getRoundingParams().getRoundAsCircle());

        // Chips: the set's own category (label id 0), then its label.
        FlowLayout labels = detail.findViewById(R.id.label_flow);
        // Exactly two chips: the set's category first, then its single label.
        assertEquals(2, labels.getChildCount());
        assertEquals("男生", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("背影", ((TextView) labels.getChildAt(1)).getText().toString());
        click(labels.getChildAt(0));
        Intent own = shadowOf(detail).getNextStartedActivity();
        assertEquals(ClassifyActivity.class.getName(), own.getComponent().getClassName());
        Classify category = (Classify) own.getSerializableExtra("classify");
        assertEquals(26, category.getId());
        assertEquals("男生", category.getName());
        // The category chip carries label id 0, so the category screen opens on its first tab
        // rather than a label's.
        assertEquals(0, category.getLabelId());
        click(labels.getChildAt(1));
        Classify label = (Classify) shadowOf(detail).getNextStartedActivity().getSerializableExtra("classify");
        // The label chip keeps the category id 26 and adds label id 204, which preselects that
        // label's tab.
        assertEquals(26, label.getId());
        assertEquals(204, label.getLabelId());

        // A picture opens the preview of the whole set at that picture (after a mode change too).
        click(list.findViewHolderForAdapterPosition(2).itemView);
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(PreviewImgListActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens at the tapped index and receives the whole set, not just the tapped
        // picture.
        assertEquals(2, preview.getIntExtra("position", -1));
        DataInfo set = (DataInfo) preview.getSerializableExtra("dataInfo");
        assertEquals(3, set.getImages().size());
        assertTrue(set.getImages().get(2).endsWith("/img/c5.png"));
    }

    @Test
    public void offlineDetailShowsNoNetworkAndRetryLoads() {
        // The intent is taken from the feed while still online; only the detail screen is then
        // built offline.
        Intent intent = openFromHomeFeed(0);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ImgDetailActivity detail = Robolectric.buildActivity(ImgDetailActivity.class, intent).setup().get();
        View noNetwork = detail.findViewById(R.id.no_network);
        // Offline, the no-network view shows and the loading view stays gone, with the
        // no_network_exception toast.
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading_data).getVisibility());
        assertEquals(detail.getString(R.string.no_network_exception), ShadowToast.getTextOfLatestToast());
        click(detail.findViewById(R.id.no_network_retry));
        // A retry while still offline leaves the view up and shows the no_network hint instead.
        assertEquals(View.VISIBLE, noNetwork.getVisibility());
        assertEquals(detail.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        click(detail.findViewById(R.id.no_network_retry));
        // Online, the retry hides the no-network view and the set's 3 pictures load.
        assertEquals(View.GONE, noNetwork.getVisibility());
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void moreOpensShareBoardAndSharesThroughChooser() {
        ImgDetailActivity detail = loadDetail(0, 3);
        PopupWindow board = openShareBoard(detail);
        assertTrue(board.isShowing());
        // The activity's window is dimmed to alpha 0.4 while the board is up, and must be back to
        // 1 once a target is chosen.
        assertEquals(0.4f, detail.getWindow().getAttributes().alpha, 0f);
        RecyclerView targets = board.getContentView().findViewById(R.id.grid_view);
        assertEquals(4, targets.getAdapter().getItemCount());
        String[] names = {"微信", "朋友圈", "QQ", "QQ空间"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) targets.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.icon_txt)).getText().toString());
        }

        // Position 1 is the second target; the share goes through a system chooser wrapping the
        // send intent.
        click(targets.findViewHolderForAdapterPosition(1).itemView);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject joins the label and category names, followed by the set id 27, and the text
        // ends with that set's share page.
        assertEquals("背影男生头像 27", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share/27.html"));
        // After the share starts, a success toast shows and the board closes.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertFalse(board.isShowing());
        assertEquals(1f, detail.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void shareWithoutLinkShowsFailureAndSendsNothing() {
        // Set 7 (11th in the feed) has no targetUrl.
        ImgDetailActivity detail = loadDetail(11, 3);
        // Position 0 is the first target.
        RecyclerView targets = openShareBoard(detail).getContentView().findViewById(R.id.grid_view);
        click(targets.findViewHolderForAdapterPosition(0).itemView);
        // Every recorded start is drained, and none may be a chooser, so nothing was sent for a
        // set without a link.
        for (Intent started; (started = shadowOf(detail).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CHOOSER.equals(started.getAction()));
        }
        // Only the failure toast tells the user that the share did not happen.
        assertEquals("分享失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
