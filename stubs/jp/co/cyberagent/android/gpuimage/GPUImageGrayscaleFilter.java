// A stand-in, in stubs/, for GPUImage's GPUImageGrayscaleFilter (jp.co.cyberagent.android.gpuimage):
// each pixel becomes its luminance, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    protected int filterColor(int color) {
        float luminance = 0.299f * red(color) + 0.587f * green(color) + 0.114f * blue(color);
        return argb(color, luminance, luminance, luminance);
    }
}
