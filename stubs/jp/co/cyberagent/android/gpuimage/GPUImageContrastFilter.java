// A stand-in, in stubs/, for GPUImage's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage):
// stretches each channel away from mid grey by the contrast factor (1 keeps it), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, (red(color) - 0.5f) * contrast + 0.5f,
                (green(color) - 0.5f) * contrast + 0.5f,
                (blue(color) - 0.5f) * contrast + 0.5f);
    }
}
