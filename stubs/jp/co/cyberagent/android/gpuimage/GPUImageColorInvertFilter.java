// A stand-in, in stubs/, for GPUImage's GPUImageColorInvertFilter (jp.co.cyberagent.android.gpuimage):
// a negative of the picture, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {

    @Override
    protected int filterColor(int color) {
        return (color & 0xFF000000) | (~color & 0x00FFFFFF);
    }
}
