// A stand-in, in stubs/, for GPUImage's GPUImagePosterizeFilter (jp.co.cyberagent.android.gpuimage):
// rounds each channel to one of colorLevels + 1 steps, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {

    private final int colorLevels;

    public GPUImagePosterizeFilter(int colorLevels) {
        this.colorLevels = colorLevels;
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, Math.round(red(color) * colorLevels) / (float) colorLevels,
                Math.round(green(color) * colorLevels) / (float) colorLevels,
                Math.round(blue(color) * colorLevels) / (float) colorLevels);
    }
}
