package com.obdelio.portrait.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 图集信息，在 Intent 中传递
 */
public class DataInfo implements Serializable {
    private int id;
    private int classifyId;
    private String coverImg;
    /**
     * Starts empty, so getImages is not null when the JSON leaves images out. labelList and
     * shareInfo have no such default and stay null in that case.
     */
    private List<String> images = new ArrayList<>();
    private List<Label> labelList;
    private ShareInfo shareInfo;

    public int getId() {
        return id;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public List<String> getImages() {
        return images;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }
}
