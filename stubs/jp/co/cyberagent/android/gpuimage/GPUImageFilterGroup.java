// A stand-in, in stubs/, for GPUImage's GPUImageFilterGroup (jp.co.cyberagent.android.gpuimage):
// runs its filters one after the other, each on the output of the one before.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    @Override
    public void filterPixels(int[] pixels, int width, int height) {
        for (GPUImageFilter filter : filters) {
            filter.filterPixels(pixels, width, height);
        }
    }
}
