// A stand-in, in stubs/, for uCrop's UCrop builder (com.yalantis.ucrop): only what the app calls.
// start() opens the stand-in's own crop screen, UCropActivity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    /** Differs from the request codes of the screens that start the crop. */
    public static final int REQUEST_CROP = 3;

    static final String SOURCE = "source";
    static final String DESTINATION = "destination";
    static final String RATIO_WIDTH = "ratioWidth";
    static final String RATIO_HEIGHT = "ratioHeight";
    static final String MAX_WIDTH = "maxWidth";
    static final String MAX_HEIGHT = "maxHeight";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(SOURCE, source);
        extras.putParcelable(DESTINATION, destination);
    }

    /**
     * Crops the picture at source and writes the result to destination, a file Uri.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(RATIO_WIDTH, x);
        extras.putFloat(RATIO_HEIGHT, y);
        return this;
    }

    /**
     * The result is scaled down to fit width by height; a smaller crop is kept as it is.
     */
    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(MAX_WIDTH, width);
        extras.putInt(MAX_HEIGHT, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.values);
        return this;
    }

    /**
     * Opens the crop screen; its result comes back to the activity under REQUEST_CROP.
     */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * The Uri of the cropped picture in a RESULT_OK result of the crop screen.
     */
    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(DESTINATION);
    }

    public static class Options {

        static final String FORMAT = "format";
        static final String QUALITY = "quality";
        static final String BAR_COLOR = "barColor";
        static final String STATUS_COLOR = "statusColor";
        static final String ROUND_SHADE = "roundShade";

        final Bundle values = new Bundle();

        public Options() {
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            values.putString(FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            values.putInt(QUALITY, quality);
        }

        public void setToolbarColor(int color) {
            values.putInt(BAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            values.putInt(STATUS_COLOR, color);
        }

        /**
         * Dims the picture outside a circle instead of outside the crop rectangle. The result is
         * still the full rectangle.
         */
        public void setCircleDimmedLayer(boolean circle) {
            values.putBoolean(ROUND_SHADE, circle);
        }
    }
}
