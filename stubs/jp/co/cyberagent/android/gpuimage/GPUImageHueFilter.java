// A stand-in, in stubs/, for GPUImage's GPUImageHueFilter (jp.co.cyberagent.android.gpuimage):
// turns every colour's hue by the given degrees (a rotation about the grey axis), on the CPU.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

    private final float same;
    private final float next;
    private final float previous;

    public GPUImageHueFilter(float hue) {
        double radians = Math.toRadians(hue);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        same = cos + (1f - cos) / 3f;
        next = (1f - cos) / 3f - (float) Math.sqrt(1f / 3f) * sin;
        previous = (1f - cos) / 3f + (float) Math.sqrt(1f / 3f) * sin;
    }

    @Override
    protected int filterColor(int color) {
        float r = red(color);
        float g = green(color);
        float b = blue(color);
        return argb(color, r * same + g * next + b * previous,
                r * previous + g * same + b * next,
                r * next + g * previous + b * same);
    }
}
