/*
 * Immutable holder of one sticker's id, fixed by the constructor.
 */
package com.obdelio.portrait.bean;

/**
 * @desc: 贴纸，id 为贴纸的 drawable 资源
 */
public class StickerImage {
    private int id;

    public StickerImage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
