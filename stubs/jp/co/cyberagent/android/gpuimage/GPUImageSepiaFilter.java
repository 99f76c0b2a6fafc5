// A stand-in, in stubs/, for GPUImage's GPUImageSepiaFilter (jp.co.cyberagent.android.gpuimage):
// a brownish old-photo tone, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {

    @Override
    protected int filterColor(int color) {
        float r = red(color);
        float g = green(color);
        float b = blue(color);
        return argb(color, 0.393f * r + 0.769f * g + 0.189f * b,
                0.349f * r + 0.686f * g + 0.168f * b,
                0.272f * r + 0.534f * g + 0.131f * b);
    }
}
