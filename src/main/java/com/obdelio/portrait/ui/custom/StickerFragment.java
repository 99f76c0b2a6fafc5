/*
 * Lets the user decorate a photo with stickers and text labels on a fixed-height overlay inside
 * the host activity, then flattens the result and saves it. The photo arrives as an EventBus
 * BitmapHolder event. Text labels come from StringHolder events or from LabelEditActivity results,
 * and stickers come from a horizontal picker list. Tapping the overlay moves a hidden placeholder
 * label to the tap point, and each new label is placed where that placeholder sits. Tapping the
 * activity's right text composes the photo and overlay into one bitmap, which SaveStickerTask
 * writes off the main thread before showing the file, re-adding the labels and later snapshotting
 * the container.
 */
package com.obdelio.portrait.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdelio.portrait.R;
import com.obdelio.portrait.base.BaseFragment;
import com.obdelio.portrait.bean.StickerImage;
import com.obdelio.portrait.event.BitmapHolder;
import com.obdelio.portrait.event.StringHolder;
import com.obdelio.portrait.ui.adapter.StickerAdapter;
import com.obdelio.portrait.util.BitmapFileUtils;
import com.obdelio.portrait.util.DensityUtil;
import com.obdelio.portrait.util.GridSpacingItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.imagezoom.ImageViewTouch;
import com.imagezoom.customview.LabelSelector;
import com.imagezoom.customview.LabelView;
import com.imagezoom.customview.MyImageViewDrawableOverlay;
import com.imagezoom.customview.bean.LabelInfo;
import com.imagezoom.customview.bean.LabelTemplate;
import com.imagezoom.customview.bean.StickerSaveResult;
import com.imagezoom.customview.util.ImageSaver;
import com.imagezoom.customview.util.LabelUtils;
import com.imagezoom.customview.util.StorageUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StickerFragment extends BaseFragment{

    /**
     * Request codes that let onActivityResult tell a mood result from an address result; both
     * carry their text under the "keyword" extra.
     */
    private static final int REQUEST_MOOD = 0;
    private static final int REQUEST_ADDRESS = 1;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private StickerAdapter stickerAdapter;
    private RelativeLayout drawingContainer;
    private TextView rightText;
    /**
     * Last photo delivered by filterEvent; saveDrawing draws it under the overlay, and it stays
     * null until an event arrives.
     */
    private Bitmap sourceBitmap;
    private MyImageViewDrawableOverlay overlay;
    private LabelSelector labelSelector;
    private Context context;
    /**
     * Placeholder that marks where the next label goes; it is only shown between a tap and the
     * next addLabel call.
     */
    private LabelView pendingLabel;
    private int selectedIndex;

    /**
     * Labels placed so far, in the order they were added; addLabel caps this list and
     * showSavedResult reads their tag info from it.
     */
    private List<LabelView> labels = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        context = getActivity();
        ButterKnife.bind(this, view);
        // Registering here pairs with the unregister in onDestroy, so events reach this fragment
        // for its whole lifetime.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    protected void initViews() {
        // These views belong to the host activity's layout, not to this fragment's inflated view.
        drawingContainer = getActivity().findViewById(R.id.drawing_container);
        rightText = getActivity().findViewById(R.id.right_txt);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDrawing();
            }
        });
        // The overlay and selector must exist before the sticker list is set up, because its click
        // handler uses both.
        initOverlay();
        setupStickerList();
    }

    private void initOverlay() {
        View overlayView = LayoutInflater.from(context).inflate(R.layout.sticker_drawable_overlay, null);
        overlay = overlayView.findViewById(R.id.drawable_overlay);
        // The overlay spans the screen width and is 300dp tall; the selector below gets the same
        // size so it covers the same area.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 300.0F));
        overlay.setLayoutParams(params);
        overlayView.setLayoutParams(params);
        drawingContainer.addView(overlayView);

        RelativeLayout.LayoutParams selectorParams = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dp2px(context, 300.0F));
        labelSelector = new LabelSelector(context);
        labelSelector.setLayoutParams(selectorParams);
        // The selector is added after the overlay, so it sits above it in the container and starts
        // hidden.
        drawingContainer.addView(labelSelector);
        labelSelector.setVisibility(View.GONE);
        labelSelector.setMoodClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LabelEditActivity.class);
                intent.setAction("MOOD");
                startActivityForResult(intent, REQUEST_MOOD);
            }
        });
        labelSelector.setAddressClicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LabelEditActivity.class);
                intent.setAction("ADDRESS");
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        // The placeholder is added once and then reused: taps only move it and change its
        // visibility.
        pendingLabel = new LabelView(context);
        pendingLabel.init();
        LabelUtils.addLabel(overlay, drawingContainer, pendingLabel, overlay.getWidth() / 2 , overlay.getWidth() / 2);
        pendingLabel.setVisibility(View.INVISIBLE);

        // A tap moves the hidden placeholder label to the touch point and opens the selector
        overlay.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                pendingLabel.moveTo((int)overlay.getmLastMotionScrollX(), (int) overlay.getmLastMotionScrollY());
                pendingLabel.setVisibility(View.VISIBLE);
                labelSelector.show();
                drawingContainer.postInvalidate();
            }
        });
    }

    private void saveDrawing() {
        // The output bitmap matches the overlay's current size, so the photo is scaled into that
        // area.
        Bitmap result = Bitmap.createBitmap(overlay.getWidth() ,  overlay.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        RectF r = new RectF(0, 0, overlay.getWidth(), overlay.getHeight());
        try {
            // With a null source rectangle the whole photo is stretched to fill r; a failure here
            // is only logged, and the overlay is still drawn.
            c.drawBitmap(sourceBitmap, null, r, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LabelUtils.drawOverlay(c, overlay);
        // Encoding and writing the file run in SaveStickerTask's background step, off the main
        // thread.
        new SaveStickerTask().execute(result);
    }


    private void setupStickerList() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        // Adds a 2dp white gap between items of the horizontal list.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration.Builder(context)
                .setWidth(DensityUtil.dp2px(context, 2.0F)).setColors(R.color.white).build());
        stickerAdapter = new StickerAdapter(context, R.layout.filter_list_item);
        recyclerView.setAdapter(stickerAdapter);
        stickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                // The adapter position is used directly as an index into
                // LabelUtils.stickerTemplates, so that list must hold an entry for every picker
                // item, in the same order.
                final LabelTemplate template = LabelUtils.stickerTemplates.get(position);
                LabelUtils.addSticker(overlay, getActivity() , template, new LabelUtils.OnStickerSelectedListener() {
                    @Override
                    public void onStickerSelected(LabelTemplate template) {
                        // Picking a sticker closes any open label selector.
                        labelSelector.setVisibility(View.GONE);
                    }
                });
            }
        });
        // Eight fixed sticker drawables feed the picker; their order sets which template each
        // position maps to.
        List<StickerImage> images = new ArrayList<>();
        images.add(new StickerImage(R.drawable.sticker1));
        images.add(new StickerImage(R.drawable.sticker2));
        images.add(new StickerImage(R.drawable.sticker3));
        images.add(new StickerImage(R.drawable.sticker4));
        images.add(new StickerImage(R.drawable.sticker5));
        images.add(new StickerImage(R.drawable.sticker6));
        images.add(new StickerImage(R.drawable.sticker7));
        images.add(new StickerImage(R.drawable.sticker8));
        stickerAdapter.setNewData(images);
    }

    /**
     * Delivered on the main thread, so sourceBitmap is only written there; a later event replaces
     * the earlier photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void filterEvent(BitmapHolder holder) {
        this.sourceBitmap = holder.getBitmap();
        Log.i("portrait", "=========filter=====");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void signatureEvent(StringHolder holder) {
        // Text from a StringHolder event becomes a label through the same path as a mood or
        // address result.
        addLabel(new LabelInfo(0, holder.getText()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MOOD) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled edit returns a result other than RESULT_OK and adds nothing.
                String mood = data.getStringExtra("keyword");
                addLabel(new LabelInfo(0, mood));
            }
        } else if (requestCode == REQUEST_ADDRESS) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("keyword");
                addLabel(new LabelInfo(0, address));
            }
        }
    }

    // At most five labels; the first one falls back to the overlay's centre when no tap position is known
    private void addLabel(LabelInfo label) {
        // The selector and placeholder are hidden before the limit check, so even a sixth attempt,
        // which is dropped, clears them.
        labelSelector.hide();
        pendingLabel.setVisibility(View.INVISIBLE);
        if (labels.size() < 5) {
            // The placeholder's position, set by the last tap, becomes the new label's position.
            int left = pendingLabel.getLeft();
            int top = pendingLabel.getTop();
            if (labels.size() == 0&& left == 0 && top == 0) {
                // With an overlay 1080x900px this gives left 530 and top 450.
                left = overlay.getWidth() / 2 - 10;
                top = overlay.getHeight() / 2;
            }
            LabelView labelView = new LabelView(getActivity());
            labelView.setTagInfo(label);
            LabelUtils.addLabel(overlay, drawingContainer, labelView, left, top);
            labels.add(labelView);
        }
    }

    private RelativeLayout container;
    private ImageView resultImage;

    /**
     * Runs the file write in doInBackground and the UI work in onPostExecute, which AsyncTask
     * calls on the main thread.
     */
    private class SaveStickerTask extends AsyncTask<Bitmap, Void, String>{
        Bitmap bitmap;


        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            return saveToFile(bitmaps);
        }

        @Override
        protected void onPostExecute(String s) {
            // A failed write, or a page that has left its activity, has nothing to show.
            if (s != null && getActivity() != null) {
                showSavedResult(s);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String saveToFile(Bitmap... bitmaps) {
            String path = null;
            try {
                bitmap = bitmaps[0];
                // The fixed name means each save overwrites the previous file. On any exception
                // path stays null and onPostExecute shows nothing.
                path = ImageSaver.saveBitmap(context, StorageUtils.getInstance(context).getDirPath() + "/test.png", false, bitmap);
                Log.i("portrait", "===========path===" + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return path;
        }

        protected void showSavedResult(String path) {
            // Calls AsyncTask's own onPostExecute directly.
            super.onPostExecute(path);
            List<LabelInfo> infos = new ArrayList<>();
            // Label info is gathered from every placed label, in the order they were added.
            for (LabelView labelView : labels) {
                infos.add(labelView.getTagInfo());
            }

            final StickerSaveResult result = new StickerSaveResult(infos, path);

            container = getActivity().findViewById(R.id.drawing_container);
            resultImage = getActivity().findViewById(R.id.img);

            // The saved file is decoded and shown right away, before the delayed steps below run.
            resultImage.setImageBitmap(BitmapFactory.decodeFile(result.getImagePath()));

            // After one second each label is re-created on the container; with a container 1080px
            // wide and a label at x 621, 621 * (1080 / 1242.0) gives 540.
            container.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (LabelInfo labelInfo : result.getLabels()) {
                        LabelView labelView = new LabelView(context);
                        labelView.setTagInfo(labelInfo);
                        // Label coordinates are scaled against a 1242px reference width
                        labelView.addTo(container, (int) (labelInfo.getX() *(container.getWidth() / 1242.0)),
                                (int) (labelInfo.getY() * (container.getWidth() / 1242.0)), labelInfo.getDirection());
                        labelView.show();
                    }
                }
            }, 1000);
            // After ten seconds, well after the labels were added, the container and its children
            // are drawn into a bitmap the size of resultImage.
            container.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("sticker" , "========width===="+resultImage.getWidth());
                    Bitmap bitmap = Bitmap.createBitmap(resultImage.getWidth(), resultImage.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    container.draw(canvas);
                    resultImage.setImageBitmap(bitmap);
                    // The composed snapshot replaces the shown image and is handed to
                    // BitmapFileUtils.saveBitmapToUri.
                    BitmapFileUtils.saveBitmapToUri(bitmap);
                }
            }, 10 * 1000);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery so that no handler runs against a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
