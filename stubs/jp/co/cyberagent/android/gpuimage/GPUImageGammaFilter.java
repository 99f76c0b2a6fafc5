// A stand-in, in stubs/, for GPUImage's GPUImageGammaFilter (jp.co.cyberagent.android.gpuimage):
// raises each channel to the power gamma (below 1 lightens the mid tones, 1 keeps them), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, (float) Math.pow(red(color), gamma), (float) Math.pow(green(color), gamma),
                (float) Math.pow(blue(color), gamma));
    }
}
