// A stand-in, in stubs/, for the image-zoom library's LabelTemplate (com.imagezoom.customview.bean):
// a sticker kind, named by the drawable it shows.
package com.imagezoom.customview.bean;

public class LabelTemplate {

    private final int imageResId;

    public LabelTemplate(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }
}
