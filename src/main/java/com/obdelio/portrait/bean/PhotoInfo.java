/*
 * Serializable holder for one picture from the device's albums, with a selection flag; its
 * identity is its filePath alone.
 */
package com.obdelio.portrait.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * @desc: 相册中的一张图片，filePath 是带 scheme 的地址，absolutePath 是文件路径
 */
public class PhotoInfo implements Serializable {
    private int imageId;
    private String filePath;
    private String absolutePath;
    /**
     * Not part of equals, so a selected copy and an unselected copy of the same picture compare
     * equal.
     */
    private boolean choose;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }

    /**
     * The same picture, also when a copy came back through an intent: the picker removes a
     * caller's chosen photo by the grid's own object.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoInfo && Objects.equals(filePath, ((PhotoInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        // Built from the same single field as equals, so hash sets and maps find a copy that came
        // back through an intent. Two photos whose filePath is null are equal and share a hash.
        return Objects.hashCode(filePath);
    }
}
