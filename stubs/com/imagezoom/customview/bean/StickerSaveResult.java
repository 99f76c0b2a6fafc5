// A stand-in, in stubs/, for the image-zoom library's StickerSaveResult
// (com.imagezoom.customview.bean): the labels of a saved picture and the path it was written to.
package com.imagezoom.customview.bean;

import java.util.List;

public class StickerSaveResult {

    private final List<LabelInfo> labels;
    private final String imagePath;

    public StickerSaveResult(List<LabelInfo> labels, String imagePath) {
        this.labels = labels;
        this.imagePath = imagePath;
    }

    public List<LabelInfo> getLabels() {
        return labels;
    }

    public String getImagePath() {
        return imagePath;
    }
}
