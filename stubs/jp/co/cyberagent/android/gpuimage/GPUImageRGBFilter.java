// A stand-in, in stubs/, for GPUImage's GPUImageRGBFilter (jp.co.cyberagent.android.gpuimage):
// scales the red, green and blue channels by their own factors (1 keeps a channel), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {

    private final float red;
    private final float green;
    private final float blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, red(color) * red, green(color) * green, blue(color) * blue);
    }
}
