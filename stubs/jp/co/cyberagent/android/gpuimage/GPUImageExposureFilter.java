// A stand-in, in stubs/, for GPUImage's GPUImageExposureFilter (jp.co.cyberagent.android.gpuimage):
// multiplies each channel by 2 to the power of the exposure in stops (0 keeps it), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

    private final float factor;

    public GPUImageExposureFilter(float exposure) {
        factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, red(color) * factor, green(color) * factor, blue(color) * factor);
    }
}
