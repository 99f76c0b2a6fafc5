// A stand-in, in stubs/, for GPUImage's base filter GPUImageFilter (jp.co.cyberagent.android.gpuimage).
// It leaves the picture as it is; subclasses change colours pixel by pixel on the CPU (filterColor)
// or work on the whole pixel array (filterPixels).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /**
     * Filters the ARGB pixels of a width by height picture in place, row by row.
     */
    public void filterPixels(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterColor(pixels[i]);
        }
    }

    /**
     * Maps one ARGB colour; the base filter returns it unchanged.
     */
    protected int filterColor(int color) {
        return color;
    }

    protected static float red(int color) {
        return ((color >> 16) & 0xFF) / 255f;
    }

    protected static float green(int color) {
        return ((color >> 8) & 0xFF) / 255f;
    }

    protected static float blue(int color) {
        return (color & 0xFF) / 255f;
    }

    /**
     * Packs channels in 0..1 (clamped) with the alpha of the original colour.
     */
    protected static int argb(int original, float red, float green, float blue) {
        return (original & 0xFF000000) | (channel(red) << 16) | (channel(green) << 8) | channel(blue);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }
}
