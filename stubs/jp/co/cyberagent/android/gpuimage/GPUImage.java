// A stand-in, in stubs/, for GPUImage's GPUImage (jp.co.cyberagent.android.gpuimage): the real one
// renders with OpenGL, which Robolectric lacks, so this one runs the filter on the CPU over the
// bitmap's pixels.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    /**
     * The context is not needed on the CPU; it is taken as the real constructor takes it.
     */
    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * A new ARGB_8888 bitmap of the image's size holding the image run through the filter; the
     * image itself is left as it was.
     */
    public Bitmap getBitmapWithFilterApplied() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        filter.filterPixels(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
