// A stand-in, in stubs/, for the image-zoom library's LabelInfo (com.imagezoom.customview.bean): a
// label's text, its direction (0: text right of the point) and its position, kept against a
// 1242 px wide picture.
package com.imagezoom.customview.bean;

public class LabelInfo {

    private final int direction;
    private final String name;
    private int x;
    private int y;

    public LabelInfo(int direction, String name) {
        this.direction = direction;
        this.name = name;
    }

    public int getDirection() {
        return direction;
    }

    public String getName() {
        return name;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
