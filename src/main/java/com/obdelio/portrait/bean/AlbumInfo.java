/*
 * Plain holder for one picture folder: its name, its cover path and the photos in it.
 */
package com.obdelio.portrait.bean;

import java.util.List;

/**
 * @desc: 相册文件夹，封面取第一张图片
 */
public class AlbumInfo {
    private String albumId;
    private String albumName;
    private String filePath;
    private String absolutePath;
    /**
     * The getter returns the very list passed to the setter, so a change made through either one
     * is seen by both.
     */
    private List<PhotoInfo> photoInfoList;

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }
}
