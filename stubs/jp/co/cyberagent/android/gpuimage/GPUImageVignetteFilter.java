// A stand-in, in stubs/, for GPUImage's GPUImageVignetteFilter (jp.co.cyberagent.android.gpuimage):
// darkens the picture towards its corners, on the CPU. Distances are measured from the centre in
// fractions of the picture's size: nothing changes up to start, and the darkening reaches black at
// end.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private final float start;
    private final float end;

    public GPUImageVignetteFilter(float start, float end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void filterPixels(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - 0.5f;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - 0.5f;
                float t = Math.max(0f, Math.min(1f, ((float) Math.sqrt(dx * dx + dy * dy) - start) / (end - start)));
                // Smooth step, so the edge of the darkening does not show as a ring.
                float keep = 1f - t * t * (3f - 2f * t);
                int color = pixels[y * width + x];
                pixels[y * width + x] = argb(color, red(color) * keep, green(color) * keep, blue(color) * keep);
            }
        }
    }
}
