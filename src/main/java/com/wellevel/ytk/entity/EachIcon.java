/*
 * Pairs an int image id with an optional label string for one icon.
 */
package com.wellevel.ytk.entity;

public class EachIcon {
    private int imageSrcId;
    private String iconString;

    public EachIcon(int imageSrcId, String iconString) {
        this.imageSrcId = imageSrcId;
        this.iconString = iconString;
    }

    /**
     * iconString stays null here, so code that reads the label must handle null.
     */
    public EachIcon(int imageSrcId) {
        this.imageSrcId = imageSrcId;
    }

    public int getImageSrcId() {
        return imageSrcId;
    }

    public void setImageSrcId(int imageSrcId) {
        this.imageSrcId = imageSrcId;
    }

    public String getIconString() {
        return iconString;
    }

    public void setIconString(String iconString) {
        this.iconString = iconString;
    }
}
