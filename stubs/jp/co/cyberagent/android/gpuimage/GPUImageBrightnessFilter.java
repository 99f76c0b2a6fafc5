// A stand-in, in stubs/, for GPUImage's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage):
// adds brightness (-1 to 1, 0 keeps it) to each channel, on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected int filterColor(int color) {
        return argb(color, red(color) + brightness, green(color) + brightness, blue(color) + brightness);
    }
}
