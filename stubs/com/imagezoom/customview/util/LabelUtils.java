// A stand-in, in stubs/, for the image-zoom library's LabelUtils (com.imagezoom.customview.util):
// the sticker templates, and adding stickers and labels over a MyImageViewDrawableOverlay.
package com.imagezoom.customview.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import com.imagezoom.customview.LabelView;
import com.imagezoom.customview.MyImageViewDrawableOverlay;
import com.imagezoom.customview.bean.LabelInfo;
import com.imagezoom.customview.bean.LabelTemplate;
import com.obdelio.portrait.R;

import java.util.Arrays;
import java.util.List;

public class LabelUtils {

    /**
     * Label positions are kept against a picture this wide.
     */
    private static final float REFERENCE_WIDTH = 1242f;

    public interface OnStickerSelectedListener {
        void onStickerSelected(LabelTemplate template);
    }

    /**
     * One template per sticker drawable, sticker1 to sticker8 in order.
     */
    public static final List<LabelTemplate> stickerTemplates = Arrays.asList(
            new LabelTemplate(R.drawable.sticker1), new LabelTemplate(R.drawable.sticker2),
            new LabelTemplate(R.drawable.sticker3), new LabelTemplate(R.drawable.sticker4),
            new LabelTemplate(R.drawable.sticker5), new LabelTemplate(R.drawable.sticker6),
            new LabelTemplate(R.drawable.sticker7), new LabelTemplate(R.drawable.sticker8));

    /**
     * Puts the template's picture on the overlay as a new sticker; the listener hears when the
     * sticker is pressed.
     */
    public static void addSticker(MyImageViewDrawableOverlay overlay, Activity activity, LabelTemplate template,
                                  OnStickerSelectedListener listener) {
        overlay.addSticker(BitmapFactory.decodeResource(activity.getResources(), template.getImageResId()), template, listener);
    }

    /**
     * Shows the label in the container at left and top, and records that position in its info
     * against the reference width, scaled from the overlay's width.
     */
    public static void addLabel(MyImageViewDrawableOverlay overlay, RelativeLayout container, LabelView labelView,
                                int left, int top) {
        LabelInfo info = labelView.getTagInfo();
        labelView.addTo(container, left, top, info == null ? 0 : info.getDirection());
        labelView.show();
        if (info != null) {
            info.setX(Math.round(left * REFERENCE_WIDTH / overlay.getWidth()));
            info.setY(Math.round(top * REFERENCE_WIDTH / overlay.getWidth()));
        }
    }

    /**
     * Draws the overlay's stickers onto a canvas the size of the overlay.
     */
    public static void drawOverlay(Canvas canvas, MyImageViewDrawableOverlay overlay) {
        overlay.drawStickers(canvas);
    }
}
