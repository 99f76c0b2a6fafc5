// A stand-in, in stubs/, for GPUImage's GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage):
// moves each pixel away from (above 1) or towards (below 1) its grey, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected int filterColor(int color) {
        float luminance = 0.299f * red(color) + 0.587f * green(color) + 0.114f * blue(color);
        return argb(color, luminance + (red(color) - luminance) * saturation,
                luminance + (green(color) - luminance) * saturation,
                luminance + (blue(color) - luminance) * saturation);
    }
}
