// A stand-in, in stubs/, for the strength filter that FilterFragment adds after the chosen one
// (jp.co.cyberagent.android.gpuimage). It smooths the picture: strength 0 to 10
// is the blur radius in pixels and, in tenths, how much of the blur is mixed in; 0 leaves the
// picture as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSmoothFilter extends GPUImageFilter {

    private final int strength;

    public GPUImageSmoothFilter(int strength) {
        this.strength = strength;
    }

    @Override
    public void filterPixels(int[] pixels, int width, int height) {
        if (strength <= 0) {
            return;
        }
        int[] rows = new int[pixels.length];
        int[] blurred = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            blurLine(pixels, rows, y * width, 1, width, strength);
        }
        for (int x = 0; x < width; x++) {
            blurLine(rows, blurred, x, width, height, strength);
        }
        float amount = Math.min(1f, strength / 10f);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int blur = blurred[i];
            pixels[i] = argb(color, red(color) + (red(blur) - red(color)) * amount,
                    green(color) + (green(blur) - green(color)) * amount,
                    blue(color) + (blue(blur) - blue(color)) * amount);
        }
    }

    /**
     * Box blur of one line of length pixels starting at start, step apart, with a running sum;
     * pixels past the ends repeat the end pixel.
     */
    private static void blurLine(int[] src, int[] dst, int start, int step, int length, int radius) {
        int window = radius * 2 + 1;
        int red = 0;
        int green = 0;
        int blue = 0;
        for (int i = -radius; i <= radius; i++) {
            int color = src[start + clamp(i, length) * step];
            red += (color >> 16) & 0xFF;
            green += (color >> 8) & 0xFF;
            blue += color & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            int index = start + i * step;
            dst[index] = (src[index] & 0xFF000000) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
            int out = src[start + clamp(i - radius, length) * step];
            int in = src[start + clamp(i + radius + 1, length) * step];
            red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
            green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
            blue += (in & 0xFF) - (out & 0xFF);
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
