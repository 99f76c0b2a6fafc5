/*
 * Maps a filter type number to a GPUImage filter and renders preview thumbnails with it.
 * filterNames labels each type by index, createFilter turns a type into a configured filter, and
 * applyFilter runs that filter over a bundled sample picture. The names array and the switch must
 * stay in step: the name of type n is filterNames[n].
 */
package com.obdelio.portrait.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obdelio.portrait.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * @desc: 滤镜：名称、按类型创建滤镜、在示例图上生成预览
 */
public class FilterHelper {

    /**
     * 滤镜名称，下标即滤镜类型（0 为原图）
     */
    public static final String[] filterNames = {"原图", "黑白", "怀旧", "浓郁", "明亮", "鲜艳", "淡雅", "反色",
            "色调", "曝光", "柔光", "暗角", "暖阳", "冷调", "版画"};

    /**
     * 按类型 0~14 创建滤镜，0 和未知类型返回不改变图片的滤镜
     */
    public static GPUImageFilter createFilter(Context context, int type) {
        // Fifteen names cover types 0 to 14, so a new filter needs both a name at the next index
        // and a case here.
        switch (type) {
            case 1:
                return new GPUImageGrayscaleFilter();
            case 2:
                return new GPUImageSepiaFilter();
            case 3:
                // Contrast and saturation scale around the neutral 1.0, so 1.6 and 1.8 strengthen
                // the image and 0.4 weakens it; brightness 0.15 is added to each channel.
                return new GPUImageContrastFilter(1.6f);
            case 4:
                return new GPUImageBrightnessFilter(0.15f);
            case 5:
                return new GPUImageSaturationFilter(1.8f);
            case 6:
                return new GPUImageSaturationFilter(0.4f);
            case 7:
                return new GPUImageColorInvertFilter();
            case 8:
                return new GPUImageHueFilter(90f);
            case 9:
                return new GPUImageExposureFilter(0.5f);
            case 10:
                return new GPUImageGammaFilter(0.7f);
            case 11:
                return new GPUImageVignetteFilter(0.3f, 0.75f);
            case 12:
                // RGBFilter scales red, green and blue: type 12 lifts red and cuts blue, and type
                // 13 does the reverse.
                return new GPUImageRGBFilter(1.15f, 1.0f, 0.85f);
            case 13:
                return new GPUImageRGBFilter(0.85f, 1.0f, 1.15f);
            case 14:
                return new GPUImagePosterizeFilter(4);
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * 示例图 R.drawable.filter_sample 经该类型滤镜处理后的预览图；gpuImage 为 null 时新建一个
     */
    public static Bitmap applyFilter(Context context, GPUImage gpuImage, int type) {
        if (gpuImage == null) {
            gpuImage = new GPUImage(context);
        }
        // The sample is decoded again on every call, and both the image and the filter of gpuImage
        // are replaced. A shared GPUImage therefore keeps nothing from an earlier call.
        gpuImage.setImage(BitmapFactory.decodeResource(context.getResources(), R.drawable.filter_sample));
        gpuImage.setFilter(createFilter(context, type));
        // Renders off screen and returns the result as a new bitmap.
        return gpuImage.getBitmapWithFilterApplied();
    }
}
